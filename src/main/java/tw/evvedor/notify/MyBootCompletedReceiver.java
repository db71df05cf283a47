package tw.evvedor.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import tw.evvedor.PKApplication;

/**
 * Starts GPS tracking on reboot, boot or power connection, but only when tracking is enabled and
 * the service isn't already running. The app is in the background here, so the service is started
 * as a foreground service, which Android lets track location only with background location
 * permission.
 */
public class MyBootCompletedReceiver extends BroadcastReceiver {
    public String[] bootActions = {
            "android.intent.action.REBOOT",
            "android.intent.action.BOOT_COMPLETED",
            "android.intent.action.ACTION_POWER_CONNECTED"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bRun = PKApplication.isGpsTrackingEnabled();

        for (String action : bootActions) {
            if (action.equals(intent.getAction()) && bRun && !PKApplication.isServiceRunning(context, MyGPSService.class)
                    && PKApplication.hasBackgroundLocationPermission()) {
                ContextCompat.startForegroundService(context, new Intent(context, MyGPSService.class));
                break;
            }
        }
    }
}
