/*
 * Static logging façade: each level method passes an Android log level, a console flag, category
 * and message to print, which forwards them with the fixed TAG to LogPrinter.log. The plain
 * methods and the two console WithCause variants pass true for the flag, while the ToFile variants
 * pass false. fatal first logs through errorToFileWithCause and then, when
 * LogPrinter.shouldThrow() is true, throws the cause wrapped in a RuntimeException.
 */
package unnamed;

import android.util.Log;

public final class Logger4 {
    /**
     * Read once when the class initializes, so every message from this class carries the same tag.
     */
    public static final String TAG = AppVersions.name;

    /**
     * 详细日志
     */
    public static void verbose(String category, String message) {
        print(Log.VERBOSE, true, category, message, null);
    }

    /**
     * 详细日志
     */
    public static void verboseToFile(String category, String message) {
        print(Log.VERBOSE, false, category, message, null);
    }

    /**
     * 调试日志
     */
    public static void debug(String category, String message) {
        print(Log.DEBUG, true, category, message, null);
    }

    /**
     * 调试日志
     */
    public static void debugToFile(String category, String message) {
        print(Log.DEBUG, false, category, message, null);
    }

    /**
     * 信息日志
     */
    public static void info(String category, String message) {
        print(Log.INFO, true, category, message, null);
    }

    /**
     * 信息日志
     */
    public static void infoToFile(String category, String message) {
        print(Log.INFO, false, category, message, null);
    }

    /**
     * 警告日志
     */
    public static void warn(String category, String message) {
        print(Log.WARN, true, category, message, null);
    }

    /**
     * 警告日志
     */
    public static void warnToFile(String category, String message) {
        print(Log.WARN, false, category, message, null);
    }

    /**
     * 错误日志
     */
    public static void error(String category, String message) {
        print(Log.ERROR, true, category, message, null);
    }

    /**
     * 错误日志
     */
    public static void errorToFile(String category, String message) {
        print(Log.ERROR, false, category, message, null);
    }

    /**
     * 警告日志
     */
    public static void warnWithCause(String category, String message, Throwable throwable) {
        print(Log.WARN, true, category, message, throwable);
    }

    /**
     * 错误日志
     */
    public static void errorWithCause(String category, String message, Throwable throwable) {
        print(Log.ERROR, true, category, message, throwable);
    }

    /**
     * 错误日志
     */
    public static void errorToFileWithCause(String category, String message, Throwable throwable) {
        print(Log.ERROR, false, category, message, throwable);
    }

    /**
     * 致命错误日志
     */
    public static void fatal(String category, String msg, Throwable throwable) {
        errorToFileWithCause(category, msg, throwable);

        // A null throwable still leads to a RuntimeException, just with a null cause.
        if (LogPrinter.shouldThrow()) {
            throw new RuntimeException(throwable);
        }
    }

    public static void print(int level, boolean console, String category, String msg, Throwable throwable) {
        // Every level method funnels through this one call, so changing its arguments changes
        // every log line.
        LogPrinter.log(null, TAG, 18, category, null, level, console, msg, throwable);
    }
}
