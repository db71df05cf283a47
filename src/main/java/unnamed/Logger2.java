package unnamed;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * The app's logger. Every line goes to the Android log under one tag, prefixed with the class,
 * method and line that called the logger, so a call without a message still tells where it was
 * made. Errors are also added to the crash report log.
 */
public final class Logger2 {
    public static final String TAG = "PKApp";

    public static void verbose(String message) {
        print(Log.VERBOSE, message);
    }

    public static void debug(String message) {
        print(Log.DEBUG, message);
    }

    /**
     * A trace point: marks that the caller reached a branch worth following.
     */
    public static void trace() {
        print(Log.DEBUG, "trace");
    }

    public static void info(String message) {
        print(Log.INFO, message);
    }

    public static void logInfo(String message) {
        print(Log.INFO, message);
    }

    public static void log() {
        print(Log.INFO, "");
    }

    public static void log(String message) {
        print(Log.INFO, message);
    }

    /**
     * Level 1 lines are errors; any other level is informational.
     */
    public static void log(String message, int level) {
        print(level == 1 ? Log.ERROR : Log.INFO, message);
    }

    public static void warn() {
        print(Log.WARN, "");
    }

    public static void warn(String message) {
        print(Log.WARN, message);
    }

    public static void logWarning() {
        print(Log.WARN, "");
    }

    public static void logWarning(String message) {
        print(Log.WARN, message);
    }

    public static void severe(String message) {
        print(Log.ERROR, message);
    }

    public static void error() {
        print(Log.ERROR, "");
    }

    public static void error(String message) {
        print(Log.ERROR, message);
    }

    /**
     * Also writes the stack of this call when level is 1.
     */
    public static void error(String message, int level) {
        print(Log.ERROR, message);
        if (level == 1) {
            logStackTrace();
        }
    }

    public static void logError() {
        print(Log.ERROR, "");
    }

    public static void logError(String message) {
        print(Log.ERROR, message);
    }

    /**
     * The caller reached a state its logic does not expect.
     */
    public static void unexpected() {
        print(Log.ERROR, "unexpected state");
    }

    public static void logUnexpected() {
        print(Log.ERROR, "unexpected state");
    }

    /**
     * A value the caller needs is missing (null or empty).
     */
    public static void logMissing() {
        print(Log.WARN, "missing value");
    }

    public static void reportMissingData() {
        print(Log.WARN, "missing data");
    }

    public static void reportInvalidPosition() {
        print(Log.WARN, "invalid position");
    }

    public static void reportInvalidItem() {
        print(Log.WARN, "invalid item");
    }

    /**
     * An operation of the caller failed.
     */
    public static void markFailure() {
        print(Log.ERROR, "failure");
    }

    public static void reportFailure() {
        print(Log.ERROR, "failure");
    }

    public static void logStackTrace() {
        print(Log.DEBUG, Log.getStackTraceString(new Throwable()));
    }

    /**
     * Hands the crash report log what was written so far.
     */
    public static void flush() {
        Crashlytics.log(Log.INFO, TAG, "flush at " + caller());
    }

    public static void print(int priority, String message) {
        String line = caller() + " " + (message == null ? "null" : message);
        Log.println(priority, TAG, line);
        if (priority >= Log.ERROR) {
            Crashlytics.log(priority, TAG, line);
        }
    }

    /**
     * The first stack frame outside this class, as "Class.method:line".
     */
    public static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(Logger2.class.getName())) {
                String className = element.getClassName();
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + ":" + element.getLineNumber();
            }
        }
        return "?";
    }
}
