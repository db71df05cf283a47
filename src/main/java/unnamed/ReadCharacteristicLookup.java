package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * The characteristic read after a write to learn whether the camera took it: the status
 * characteristic (BleCharacteristicStatus), which names the written characteristic and the
 * outcome.
 */
public final class ReadCharacteristicLookup {
    public static final java.util.UUID UUID = BleCharacteristicStatus.CHARACTERISTIC_UUID;

    public final BluetoothGattCharacteristic characteristic;

    public ReadCharacteristicLookup(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    /**
     * Null without a service, a connected GATT client, or the characteristic in the service.
     */
    public static ReadCharacteristicLookup find(BluetoothGattService service, BluetoothGatt gatt) {
        if (service == null || gatt == null) {
            return null;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID);
        return characteristic == null ? null : new ReadCharacteristicLookup(characteristic);
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
