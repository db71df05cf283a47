package unnamed;

import android.util.Log;

/**
 * Writes Logger4's lines to the Android log.
 */
public final class LogPrinter {
    public static boolean enabled = true;
    public static boolean throwOnFatal = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean shouldThrow() {
        return throwOnFatal;
    }

    public static void log(Object context, String tag, int source, String category, Object extra, int level,
            boolean console, String msg, Throwable throwable) {
        if (!enabled) {
            return;
        }
        String line = "[" + category + "] " + msg;
        if (throwable != null) {
            line += "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(level, tag, line);
    }
}
