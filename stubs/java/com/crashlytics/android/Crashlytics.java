package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of Fabric (com.crashlytics.android.Crashlytics), which is
 * discontinued and served by no package registry. Only the members the app calls: the user
 * identity, keys, log lines and caught exceptions of a crash report. With no crash-report service
 * behind it, every call records nothing.
 */
public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setString(String key, String value) {
    }

    public static void setInt(String key, int value) {
    }

    public static void log(String message) {
    }

    public static void log(int priority, String tag, String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
