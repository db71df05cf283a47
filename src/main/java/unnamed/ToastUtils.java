package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts with a message for the user and a detail for the log: the detail (a UID, a response
 * code) is written to the log and left out of the toast.
 */
public final class ToastUtils {
    public static Toast makeText(Context context, String message, String detail, int duration) {
        Logger2.info(message + " (" + detail + ")");
        return Toast.makeText(context, message, duration);
    }
}
