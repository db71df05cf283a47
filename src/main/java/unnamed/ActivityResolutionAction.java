/*
 * Holds an activity, an intent and a request code, and launches the intent from that activity for
 * a result under the code; a null intent launches nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the resolution intent from an activity.
 */
public class ActivityResolutionAction extends DialogRedirectListener {
    public final Intent intent;
    public final Activity activity;
    public final int requestCode;

    public ActivityResolutionAction(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void startResolution() {
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
