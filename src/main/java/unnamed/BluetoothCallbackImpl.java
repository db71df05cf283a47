package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The service's callback for the connections and camera jobs it starts: each result is posted as
 * an ActionEvent whose action is the device's address.
 */
public class BluetoothCallbackImpl implements ConnectCallback {
    public final AppBluetoothService service;

    public BluetoothCallbackImpl(AppBluetoothService service) {
        this.service = service;
    }

    @Override
    public void onResult(Operation operation, int result) {
        EventBus.getDefault().post(new AppBluetoothService.ActionEvent(operation.getAddress(), operation, result));
    }
}
