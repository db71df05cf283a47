/*
 * Broadcast receiver that runs application-wide initialization when any intent arrives, unless
 * initialization has already run.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.evvedor.PKApplication;

public final class AppStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if(PKApplication.isInitialized())
            return;

        PKApplication.initialize();
    }
}
