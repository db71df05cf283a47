package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

/**
 * The device state a stats event records: whether the screen is on and the charger plugged in,
 * and the battery level.
 */
public final class DeviceStatus {
    public static final int SCREEN_ON = 1;
    public static final int CHARGING = 2;

    public static int stateOf(Context context) {
        int state = 0;
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (power != null && power.isInteractive()) {
            state |= SCREEN_ON;
        }
        Intent battery = batteryOf(context);
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            state |= CHARGING;
        }
        return state;
    }

    /** The battery level from 0 to 1, or NaN when unknown. */
    public static float levelOf(Context context) {
        Intent battery = batteryOf(context);
        if (battery == null) {
            return Float.NaN;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? Float.NaN : level / (float) scale;
    }

    public static Intent batteryOf(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
