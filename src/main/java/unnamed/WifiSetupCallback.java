package unnamed;

import androidx.fragment.app.FragmentActivity;

import tw.evvedor.FragmentBluetoothDevSetupWifi;

/**
 * Result of adding the camera set up over Bluetooth to the account. Once it is added the
 * camera's Bluetooth service is shut down; its result closes the connect dialog and the screen.
 * Otherwise the connect dialog closes and the user may try again.
 */
public class WifiSetupCallback implements DoorCommands.DoorModeCallback {
    public final FragmentBluetoothDevSetupWifi fragment;

    public WifiSetupCallback(FragmentBluetoothDevSetupWifi fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SmartDevice device) {
        FragmentActivity activity = fragment.getActivity();
        String address = FragmentBluetoothDevSetupWifi.getDeviceAddress(fragment);
        if (activity == null || fragment.bluetoothViewModel == null || address == null) {
            Logger2.logWarning();
            FragmentBluetoothDevSetupWifi.setConnectDialogShown(fragment, false);
            return;
        }

        int result = fragment.bluetoothViewModel.unbind(activity, address);
        fragment.handleStartActionStatus(null, "Shutdown Daemon", result);
        if (result != 0) {
            FragmentBluetoothDevSetupWifi.setConnectDialogShown(fragment, false);
        }
    }

    @Override
    public void onFailure(SmartDevice device, ApiCalls.DeviceAdd result) {
        FragmentBluetoothDevSetupWifi.setConnectDialogShown(fragment, false);
    }

    @Override
    public void onFailure(SmartDevice device, ApiCalls.DeviceAdd result, boolean forbidden) {
        FragmentBluetoothDevSetupWifi.setConnectDialogShown(fragment, false);
    }
}
