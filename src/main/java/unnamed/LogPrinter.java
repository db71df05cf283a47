/*
 * Static sink for log lines. Each line is written as "[category] msg", followed by the throwable's
 * stack trace when there is one. It is either printed at the given priority under the tag, or
 * appended with the tag in front to the shared fileLines list. Clearing enabled drops every line.
 */
package unnamed;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes Logger4's lines: console lines to the Android log, the others to the lines kept for the
 * log file.
 */
public final class LogPrinter {
    public static boolean enabled = true;
    public static boolean throwOnFatal = false;
    public static final List<String> fileLines = new ArrayList<>();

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
        if (console) {
            Log.println(level, tag, line);
        } else {
            // fileLines is only appended to under its own lock, so code that reads it must also
            // synchronize on it.
            synchronized (fileLines) {
                fileLines.add(tag + " " + line);
            }
        }
    }
}
