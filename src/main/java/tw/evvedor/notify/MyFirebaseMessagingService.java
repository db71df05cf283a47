/*
 * Receives Firebase Cloud Messaging traffic. A data message carrying both uid and alert becomes a
 * NotifyChannel notification, with the alert upper-cased and trimmed and src passed along if
 * present. A notification payload's body is only logged. Refreshed tokens go to
 * DeviceSettingsSync.updateUser.
 */
package tw.evvedor.notify;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

import unnamed.DeviceSettingsSync;
import unnamed.Logger2;
import unnamed.NotifyChannel;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays null when the data has no src key, and is then passed on as null.
        String src = null;
        if (remoteMessage.getData().containsKey("src")) {
            src = remoteMessage.getData().get("src");
        }
        Logger2.info("From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            String message = remoteMessage.getData().get("alert");
            String uuidString = remoteMessage.getData().get("uid");

            // Both fields are required; otherwise the payload is only logged. This path has no
            // disabled-notifications check and no prefix stripping, unlike JPushReceiver.
            if (uuidString != null && message != null) {
                NotifyChannel iNotifyChannel = new NotifyChannel();

                message = message.toUpperCase(Locale.US).trim();

                Logger2.debug("uuid: " + uuidString + ", src: " + src + ", message: " + message);
                iNotifyChannel.showNotification(this, message, src, uuidString);
            }

            Logger2.info(uuidString + " Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger2.info("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {

        // Get updated InstanceID token.
        String refreshedToken = s;
        // Only the fact of the refresh is logged, not the token.
        Logger2.debug("Refreshed token received");

        DeviceSettingsSync.updateUser(refreshedToken);
    }
}
