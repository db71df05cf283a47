/*
 * Implements DialogRedirectListener's startResolution by starting the stored intent for a result
 * from the stored fragment, so the answer comes back to that fragment's onActivityResult under
 * requestCode.
 */
package unnamed;

import android.content.Intent;
import androidx.fragment.app.Fragment;

/**
 * Starts the resolution intent from a fragment.
 */
public class FragmentResolutionAction extends DialogRedirectListener {
    public final Intent intent;
    public final Fragment fragment;
    public final int requestCode;

    public FragmentResolutionAction(Intent intent, Fragment fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void startResolution() {
        // With a null intent the action does nothing.
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
