package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Connecting to a device: done when the GATT connection is up, failed when it goes down or the
 * stack reports an error first.
 */
public final class ConnectOperation extends BleOperation {

    public static class ConnectionEvent implements BleOperation.OperationEvent {
        public int status;
        public int newState;

        public ConnectionEvent(int status, int newState) {
            this.status = status;
            this.newState = newState;
        }
    }

    public ConnectOperation(BluetoothDevice device) {
        super(device);
    }

    @Override
    public int onEvent(OperationEvent event) {
        ConnectionEvent connection = (ConnectionEvent) event;
        if (connection.status != BluetoothGatt.GATT_SUCCESS || connection.newState == BluetoothProfile.STATE_DISCONNECTED) {
            return 2;
        }
        return connection.newState == BluetoothProfile.STATE_CONNECTED ? 1 : 0;
    }

    @Override
    public boolean isValidEvent(OperationEvent event) {
        return event instanceof ConnectionEvent;
    }
}
