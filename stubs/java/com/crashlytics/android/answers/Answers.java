package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers analytics kit of Fabric (com.crashlytics.android.answers.Answers),
 * which is discontinued and served by no package registry. Only the members the app calls. With
 * no analytics service behind it, logged events are recorded nowhere.
 */
public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logLogin(LoginEvent event) {
    }
}
