/*
 * Chooses the connection type for a Bluetooth device: an AphcamDevice when
 * AphcamDevice.isAphcamDevice accepts it, otherwise a plain BleConnection.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public final class DeviceFactory {

    public static BleConnection createDevice(BluetoothDevice bluetoothDevice) {
        if (AphcamDevice.isAphcamDevice(bluetoothDevice)) {
            return new AphcamDevice(bluetoothDevice);
        }

        return new BleConnection(bluetoothDevice);
    }
}
