package unnamed;

import android.util.Log;

/**
 * Logs the errors of scheduling an event; a null exception means the event was scheduled.
 */
public final class ErrorHandler {
    public static void handleException(Exception ex) {
        if (ex != null) {
            Log.e("TransportRuntime", "Error scheduling event", ex);
        }
    }
}
