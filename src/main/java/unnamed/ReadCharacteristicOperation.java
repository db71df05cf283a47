/*
 * A GATT read of one characteristic of a device: the operation accepts only a ReadEvent for that
 * same characteristic as its result, so write events or reads of other characteristics never
 * complete it.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public final class ReadCharacteristicOperation extends GattCommand {

    public static class ReadEvent extends GattCommand.CharacteristicEvent {
        public ReadEvent(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            super(characteristic, value, status);
        }
    }

    public ReadCharacteristicOperation(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device, characteristic);
    }

    @Override
    public boolean isValidEvent(OperationEvent event) {
        return event instanceof ReadEvent && isSameCharacteristic((ReadEvent) event);
    }
}
