package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Registers the FCM token once Firebase hands it out; without one the stored registration id is
 * registered again.
 */
public class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
    public final AppPreferences preferences;

    public FcmTokenListener(AppPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        String token = null;
        if (task.isSuccessful() && task.getResult() != null) {
            token = task.getResult().getToken();
        } else {
            Logger2.warn("getInstanceId failed, exception = " + task.getException());
        }
        PushRegistrationManager.registerToken(preferences, token);
    }
}
