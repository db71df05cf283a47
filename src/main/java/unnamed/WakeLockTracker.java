/*
 * Logs wake lock events by sending a WakeLockEvent to a stats service through an Intent. Nothing
 * is logged unless the static enabled flag is true, and isEnabled turns a null flag into false.
 * logEvent records with zero duration through logEventAt. logEventAt drops events with an empty
 * key or a timeout value outside 7, 8, 10 and 11, builds the event from device state and sends it.
 * Send failures are logged, not thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.List;

public class WakeLockTracker {
    public static WakeLockTracker instance = new WakeLockTracker();
    public static Boolean enabled;
    public static boolean active = false;

    public static WakeLockTracker getInstance() {
        return WakeLockTracker.instance;
    }

    public static boolean isEnabled() {
        // A null flag is fixed to false on first use, so an unset flag means disabled.
        if(WakeLockTracker.enabled == null) {
            WakeLockTracker.enabled = false;
        }

        return WakeLockTracker.enabled;
    }

    public void logEvent(Context ctx, String loggerName, int timeout, String wakeLockName, String secondaryName, String level, int lockType, List<String> loggerProducer) {
        logEventAt(ctx, loggerName, timeout, wakeLockName, secondaryName, level, lockType, loggerProducer, 0L);
    }

    public void logEventAt(Context ctx, String loggerName, int timeout, String wakeLockName, String secondaryName, String level, int lockType, List<String> loggerProducer, long durationMillis) {
        if(!WakeLockTracker.isEnabled()) {
            return;
        }

        if(TextUtils.isEmpty(loggerName)) {
            // The capacity is the key's text length plus 27, room for the prefix. String.valueOf
            // turns a null key into the text null so its length can be taken.
            StringBuilder message = new StringBuilder(String.valueOf(loggerName).length() + 27);
            message.append("missing wakeLock key. ");
            message.append(loggerName);
            Log.e("WakeLockTracker", message.toString());
            return;
        }

        boolean shouldLog = true;
        // Only timeout values 7, 8, 10 and 11 are logged. For example 9 sets shouldLog to false
        // and the method returns without sending.
        if(7 == timeout || 8 == timeout) {
        }
        else if(10 == timeout) {
        }
        else if(11 != timeout) {
            shouldLog = false;
        }

        if(shouldLog) {
            WakeLockEvent event = new WakeLockEvent(System.currentTimeMillis(), timeout, wakeLockName, lockType, StatsText.fromList(loggerProducer), loggerName, SystemClock.elapsedRealtime(), DeviceStatus.stateOf(ctx), secondaryName, StatsText.fromString(ctx.getPackageName()), DeviceStatus.levelOf(ctx), durationMillis, level, false);
            WakeLockTracker.sendEvent(ctx, event);
        }
    }

    public static void sendEvent(Context ctx, WakeLockEvent event) {
        try {
            Intent intent = new Intent().setComponent(StatsService.COMPONENT).putExtra("com.google.android.gms.common.stats.EXTRA_LOG_EVENT", event);
            ctx.startService(intent);
        }
        catch(Exception ex) {
            // Any failure, such as startService being refused, is logged at wtf level and
            // swallowed, so callers never see it.
            Log.wtf("WakeLockTracker", ex);
        }
    }
}
