package com.crashlytics.android.answers;

/**
 * Stand-in for the login analytics event of Answers (com.crashlytics.android.answers.LoginEvent),
 * not served by any package registry: the login method and its outcome, which Answers records
 * nowhere.
 */
public class LoginEvent {
    private String method;
    private boolean success;

    public LoginEvent putMethod(String method) {
        this.method = method;
        return this;
    }

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "Login " + method + " " + success;
    }
}
