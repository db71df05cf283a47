package unnamed;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.FragmentWarrantyCodeAndPin;

/**
 * Result of adding a device from the warranty code and PIN screen to the account. A device the
 * cloud took, or one kept locally because the cloud could not be reached, ends the setup on the
 * device list; a refused one leaves the screen.
 */
public class RegistrationCallback implements DoorCommands.DoorModeCallback {
    public final FragmentWarrantyCodeAndPin fragment;

    public RegistrationCallback(FragmentWarrantyCodeAndPin fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SmartDevice device) {
        finish();
    }

    @Override
    public void onFailure(SmartDevice device, ApiCalls.DeviceAdd result) {
        finish();
    }

    @Override
    public void onFailure(SmartDevice device, ApiCalls.DeviceAdd result, boolean forbidden) {
        fragment.setBusy(false);
        fragment.closeOnError();
    }

    /**
     * markFinished keeps the connection open when the screen goes away.
     */
    public final void finish() {
        fragment.setBusy(false);
        fragment.markFinished();
        EventBus.getDefault().post(new RefreshEvent());
    }
}
