/*
 * One step of a camera job. start asks the session to discover services within the step timeout.
 * onDiscovered then checks the result, finds the service holding the status characteristic and
 * enables that characteristic's notifications, finishing with 1 when all of this works.
 */
package unnamed;

import android.bluetooth.BluetoothGattService;

/**
 * Discovers the camera's services and opens the notifications of its status characteristic
 * (BleCharacteristicStatus). Fails when the camera has no setup service (BleUuid.serviceUuid).
 */
public class OpenNotificationOperation extends DeviceEvent {

    public OpenNotificationOperation(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        return session.discoverServices((operation, result) -> onDiscovered(result), STEP_TIMEOUT);
    }

    public final void onDiscovered(int result) {
        if (finished || cancelled) {
            return;
        }
        // A discovery timeout (3) is passed on as 3, and any other non-1 result finishes as 2. The
        // message names the result; for example, 2 gives "Service discovery Fail".
        if (result != 1) {
            message = "Service discovery " + OperationStateMachine.describeResult(result);
            finish(result == 3 ? 3 : 2);
            return;
        }
        BluetoothGattService service = getService(BleCharacteristicStatus.CHARACTERISTIC_UUID);
        if (service == null || !BleUuid.serviceUuid.equals(service.getUuid())) {
            fail("No setup service");
            return;
        }
        if (!session.enableNotification(service.getCharacteristic(BleCharacteristicStatus.CHARACTERISTIC_UUID))) {
            fail(session.describeAction(session.getLastError()));
            return;
        }
        finish(1);
    }
}
