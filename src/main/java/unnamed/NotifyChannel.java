/*
 * Posts a device's alert. It first asks the device, looked up by uid, whether this message is
 * enabled. It then makes sure the alert channel exists and builds a notification that opens
 * SplashActivity. Finally it posts it under an id taken from the uid's hash.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.SplashActivity;

/**
 * Shows a device's push alert as a notification on the app's alert channel, titled with the
 * device's name; tapping it opens the app. An alert the device's notify config turns off is not
 * shown.
 */
public class NotifyChannel {
    public static final String CHANNEL_ID = "pk_alert";

    public void showNotification(Context context, String message, String src, String uid) {
        // A device that is not found (null) is not filtered: its alert is still shown, titled with
        // the app name.
        SmartDevice device = PKApplication.getSmartDevice(uid);
        if (device != null && !device.isNotifyEnabled(message)) {
            Logger2.info("Alert turned off for " + uid + ": " + message);
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            Logger2.logError();
            return;
        }
        String appName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on. Creating one whose id already exists does not
            // duplicate it, so this call can run on every alert.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH));
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // uid.hashCode() is both this request code and the notification id below. A later alert
        // from the same device therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, uid.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(device != null ? device.getDeviceName() : appName)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (src != null) {
            builder.setSubText(src);
        }
        manager.notify(uid.hashCode(), builder.build());
    }
}
