/*
 * Bases one read or write of a Bluetooth GATT characteristic on BleOperation. A callback's data
 * arrives as a CharacteristicEvent; onEvent casts every event to that type, so another event type
 * throws ClassCastException, and it keeps the event's value only when the status is GATT_SUCCESS.
 * isSameCharacteristic lets a caller match an event to this command by UUID before delivering it.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A read or write of one characteristic. It takes the events of its own characteristic and keeps
 * the value the event brought (read back, or written).
 */
public abstract class GattCommand extends BleOperation {

    public static class CharacteristicEvent implements BleOperation.OperationEvent {
        public BluetoothGattCharacteristic characteristic;
        public byte[] value;
        public int status;

        public CharacteristicEvent(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            this.characteristic = characteristic;
            this.value = value;
            this.status = status;
        }
    }

    public final BluetoothGattCharacteristic characteristic;
    /**
     * Stays null until a successful event arrives; a failed event leaves the previous value in
     * place.
     */
    public byte[] value = null;

    public GattCommand(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        super(device);
        this.characteristic = characteristic;
    }

    @Override
    public int onEvent(OperationEvent event) {
        CharacteristicEvent response = (CharacteristicEvent) event;
        if (response.status != BluetoothGatt.GATT_SUCCESS) {
            // Any status other than GATT_SUCCESS returns 2 and stores nothing; success stores the
            // value and returns 1.
            return 2;
        }
        this.value = response.value;
        return 1;
    }

    public final boolean isSameCharacteristic(CharacteristicEvent event) {
        // Compares UUIDs, not objects, so two characteristic instances with the same UUID match,
        // even on different services.
        return characteristic.getUuid().equals(event.characteristic.getUuid());
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getValue() {
        return value;
    }
}
