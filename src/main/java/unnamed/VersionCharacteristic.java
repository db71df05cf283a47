/*
 * Wraps the BLE characteristic with one fixed UUID and reads a version string from it. create() is
 * the checked entry point: it returns null for a null characteristic or any other UUID.
 * readVersion() takes the string value from offset 0, passes it through parseValue with "I", and
 * stores the result for getVersion().
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public final class VersionCharacteristic extends BleCharacteristic implements BleCharacteristic.CharacteristicListener {
    public static final UUID VERSION_UUID = UUID.fromString("0000b202-0000-1000-8000-00805f9b34fb");

    public String version;

    public VersionCharacteristic(BluetoothGattCharacteristic characteristic, BluetoothDevice bluetoothDevice) {
        super(characteristic, bluetoothDevice);
    }

    public static VersionCharacteristic create(BluetoothGattCharacteristic bluetoothGattCharacteristic, BluetoothDevice bluetoothDevice) {
        // UUID.toString yields lowercase hex, so the match against this lowercase literal is
        // exact.
        if (bluetoothGattCharacteristic == null || !"0000b202-0000-1000-8000-00805f9b34fb".equals(bluetoothGattCharacteristic.getUuid().toString())) {
            return null;
        }
        return new VersionCharacteristic(bluetoothGattCharacteristic, bluetoothDevice);
    }

    public boolean readVersion() {
        this.version = parseValue(this.characteristic.getStringValue(0), "I");
        // Reports only whether parsing produced a value; a null result also clears any earlier
        // version.
        return this.version != null;
    }

    public String getVersion() {
        return this.version;
    }
}
