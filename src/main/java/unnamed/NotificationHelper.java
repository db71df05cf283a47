package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Checks the outcome of a cloud call and, when asked and given a context, shows what went wrong
 * in a toast.
 */
public class NotificationHelper {

    /**
     * True when the server answered, whatever the status; otherwise (no event, or the call failed
     * on the way) the failure is shown.
     */
    public static boolean checkNetwork(Context context, RetrofitCallback.ApiEvent event, boolean show) {
        if (event != null && event.getResponse() != null) {
            return true;
        }
        if (show && context != null) {
            Throwable throwable = event != null ? event.getThrowable() : null;
            ToastUtils.makeText(context, "Cannot connect to the server",
                    (event != null ? event.describe() : "") + "throwable = " + throwable, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * True when the server answered with a 2xx status; otherwise the failure, or the server's
     * error message or status, is shown.
     */
    public static boolean checkResponse(Context context, RetrofitCallback.ApiEvent event, boolean show) {
        if (!checkNetwork(context, event, show)) {
            return false;
        }
        if (event.getResponse().isSuccessful()) {
            return true;
        }
        if (show && context != null) {
            ErrorBody errorBody = event.getErrorBody();
            String message = errorBody != null && errorBody.getMessage() != null
                    ? errorBody.getMessage() : event.getResponse().message();
            ToastUtils.makeText(context, message, event.describe() + "response code = " + event.getResponse().code()
                    + (errorBody != null ? ", error code = " + errorBody.getCode() : ""), Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
