package unnamed;

/**
 * Runs while the extra-device button is held: sends the extra-device command and repeats every
 * holdTimeoutMs until the button is released (which removes this runnable).
 */
public class HoldRunnable implements Runnable {
    public final DeviceControlFragment fragment;

    public HoldRunnable(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.touchHandler.removeCallbacks(this);
        SmartDevice device = fragment.deviceHolder.getDevice();
        if (device == null) {
            Logger2.logError();
            return;
        }

        if (!device.sendExtDevCommand()) {
            Logger2.logError();
            return;
        }
        fragment.touchHandler.postDelayed(this, fragment.holdTimeoutMs);
    }
}
