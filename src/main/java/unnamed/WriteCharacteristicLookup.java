package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * The Wi-Fi credentials characteristic (write), found and filled with an access point and its
 * password: {"S":ssid,"P":password,"M":mode,"E":encryption type}. The camera joins that network,
 * except under the SSID the PIN step writes, where it takes the password as its new PIN.
 */
public final class WriteCharacteristicLookup {
    public static final java.util.UUID UUID = java.util.UUID.fromString("0000b002-0000-1000-8000-00805f9b34fb");

    public final BluetoothGattCharacteristic characteristic;

    public WriteCharacteristicLookup(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    /**
     * Null without a service, a connected GATT client, an access point, or the characteristic in
     * the service.
     */
    public static WriteCharacteristicLookup find(BluetoothGattService service, BluetoothGatt gatt, WifiAccessPoint accessPoint, String password) {
        if (service == null || gatt == null || accessPoint == null) {
            return null;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID);
        if (characteristic == null) {
            return null;
        }
        characteristic.setValue(BleCharacteristic.format("S", accessPoint.getSsid(), "P", password,
                "M", accessPoint.getMode(), "E", accessPoint.getEncryptType()));
        return new WriteCharacteristicLookup(characteristic);
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
