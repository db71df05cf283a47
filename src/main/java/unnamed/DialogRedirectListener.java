/*
 * Dialog click listener whose two factories build either an activity-based or a fragment-based
 * subclass. onClick runs the subclass's startResolution, logs an ActivityNotFoundException instead
 * of letting it escape, and dismisses the dialog in every outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Click listener that starts a resolution intent and then dismisses the dialog.
 */
public abstract class DialogRedirectListener implements DialogInterface.OnClickListener {

    public static DialogRedirectListener forActivity(final Activity activity,
            final Intent intent, final int requestCode) {
        return new ActivityResolutionAction(intent, activity, requestCode);
    }

    public static DialogRedirectListener forFragment(Fragment fragment, Intent intent,
            int requestCode) {
        return new FragmentResolutionAction(intent, fragment, requestCode);
    }

    public abstract void startResolution();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            startResolution();
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
        } finally {
            // Dismissal sits in finally, so the dialog closes whether startResolution succeeds,
            // finds no matching activity, or throws some other exception.
            dialog.dismiss();
        }
    }
}
