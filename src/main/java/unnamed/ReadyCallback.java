/*
 * PIN dialog listener for DeviceControlFragment. On acceptance it gives the controller's PIN to
 * the held device, syncs the device through PKApplication, starts monitoring, hides the overlay
 * and posts the fragment's idle runnable after its long delay. Rejection does nothing.
 */
package unnamed;

import tw.evvedor.PKApplication;
import unnamed.DeviceControlFragment.DeviceHolder;

public class ReadyCallback extends PinCodeDialog.PinDialogListener {
    public final DeviceControlFragment fragment;

    public ReadyCallback(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAccepted() {
        DeviceHolder deviceHolder = DeviceControlFragment.getHolder(fragment);
        SmartDevice device = deviceHolder.getDevice();
        // With no device it logs an error and leaves the fragment untouched.
        if (device == null) {
            Logger2.logError();
            return;
        }
        // The pause is cleared and the busy state set before the device is synced.
        DeviceControlFragment.clearPauseOf(fragment);
        DeviceControlFragment.setBusy(fragment, true);
        device.setPinCode(fragment.controller.getPinCode());
        PKApplication.syncDevice(device, true, false, null);

        fragment.setMonitoring(true);
        DeviceControlFragment.hideOverlayOf(fragment);
        DeviceControlFragment.getKbHandler(fragment).postDelayed(DeviceControlFragment.getIdleRunnable(fragment), DeviceControlFragment.getLongDelay(fragment));
    }

    @Override
    public void onRejected() {
        // do nothing
    }
}
