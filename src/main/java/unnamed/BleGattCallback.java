package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

/**
 * A connection's GATT callback. The stack calls it on its own thread; each callback is handed to
 * the main thread, where the connection's state and pending operations live, and turned into an
 * event for the pending operations. Values are copied as they arrive, as the characteristic may
 * change before the event is handled. Callbacks of a GATT client the connection no longer uses
 * are dropped.
 */
public class BleGattCallback extends BluetoothGattCallback {
    public final BleConnection connection;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BleGattCallback(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        mainHandler.post(() -> {
            if (!connection.isSameGatt(gatt)) {
                return;
            }
            // BluetoothProfile's states are the connection's states 0-3; an error status means the
            // link is down whatever state it names.
            BleConnection.setConnectionStateOf(connection, status == BluetoothGatt.GATT_SUCCESS ? newState : BluetoothProfile.STATE_DISCONNECTED);
            BleConnection.notifyEventOf(connection, new ConnectOperation.ConnectionEvent(status, newState));
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        mainHandler.post(() -> {
            if (connection.isSameGatt(gatt)) {
                BleConnection.notifyEventOf(connection, new DiscoverServicesOperation.GattResponse(gatt, status));
            }
        });
    }

    @Override
    public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        final byte[] value = copyValue(characteristic);
        mainHandler.post(() -> {
            if (connection.isSameGatt(gatt)) {
                BleConnection.notifyEventOf(connection, new ReadCharacteristicOperation.ReadEvent(characteristic, value, status));
            }
        });
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        final byte[] value = copyValue(characteristic);
        mainHandler.post(() -> {
            if (connection.isSameGatt(gatt)) {
                BleConnection.notifyEventOf(connection, new WriteCharacteristicOperation.WriteEvent(characteristic, value, status));
            }
        });
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        final byte[] value = copyValue(characteristic);
        mainHandler.post(() -> {
            if (connection.isSameGatt(gatt)) {
                characteristic.setValue(value);
                connection.onCharacteristicChanged(gatt, characteristic);
            }
        });
    }

    public static byte[] copyValue(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        return value == null ? null : value.clone();
    }
}
