/*
 * A GattCommand that writes one characteristic on a device and accepts only a WriteEvent for that
 * same characteristic; the event carries the characteristic, the written value and the GATT
 * status.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public final class WriteCharacteristicOperation extends GattCommand {

    public static class WriteEvent extends GattCommand.CharacteristicEvent {
        public WriteEvent(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            super(characteristic, value, status);
        }
    }

    public WriteCharacteristicOperation(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device, characteristic);
    }

    @Override
    public boolean isValidEvent(OperationEvent event) {
        return event instanceof WriteEvent && isSameCharacteristic((WriteEvent) event);
    }
}
