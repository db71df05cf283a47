package unnamed;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * A log line that also goes into the crash report: priority as android.util.Log's, with the
 * category number as its tag.
 */
public final class EventLogger {
    public static void log(int priority, int category, String message) {
        String tag = Logger2.TAG + "/" + category;
        Log.println(priority, tag, message);
        Crashlytics.log(priority, tag, message);
    }
}
