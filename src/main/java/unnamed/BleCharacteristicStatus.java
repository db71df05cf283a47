/*
 * Wraps a BLE GATT characteristic that reports a status string, and turns that string into three
 * integer fields and readable text. Callers get an instance from create, which filters on the
 * characteristic UUID. They then call parseValue to fill charType, action and status. After that,
 * describe, getStatus and isErrorStatus read those values. The fields stay null until parseValue
 * runs, and describe copes with any of them missing.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Characteristic Status (0xB000)
 */
public final class BleCharacteristicStatus extends BleCharacteristic
        implements BleCharacteristic.CharacteristicListener {
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000b000-0000-1000-8000-00805f9b34fb");

    /**
     * Null before parseValue runs, and whenever parseField returns null for that field's tag.
     */
    public Integer charType, action, status;

    public BleCharacteristicStatus(BluetoothGattCharacteristic characteristic, BluetoothDevice bluetoothDevice) {
        super(characteristic, bluetoothDevice);
    }

    /**
     * Returns null rather than throwing when the characteristic is null or its UUID, compared as
     * text, differs from CHARACTERISTIC_UUID, so callers must check the result.
     */
    public static BleCharacteristicStatus create(final BluetoothGattCharacteristic characteristic,
                                                 BluetoothDevice bluetoothDevice) {
        if (characteristic == null ||
                !CHARACTERISTIC_UUID.toString().equals(characteristic.getUuid().toString()))
            return null;

        return new BleCharacteristicStatus(characteristic, bluetoothDevice);
    }

    public boolean parseValue() {
        // Reads the whole value as a string from offset 0, then pulls out the fields by their tag
        // letters C, A and R.
        String value = characteristic.getStringValue(0);

        charType = parseField(value, "C");
        action = parseField(value, "A");
        status = parseField(value, "R");
        // True only when all three tags parsed; partial results stay in the fields either way.
        return (charType != null && action != null && status != null);
    }

    public String describe() {
        // Prints the type in upper-case hex, so 42 gives "Char Uuid = 0x2A, ".
        String charTypeStr = charType == null ? "" : String.format("Char Uuid = 0x%X, ", charType);

        String actionStr = "";
        if (action != null) {
            String t;
            switch (action) {
                case 0:
                    t = "Read Char";
                    break;
                case 1:
                    t = "Write Char";
                    break;
                // Unknown action codes are logged and shown as an empty label rather than failing.
                default:
                    Logger2.warn(logPrefix() +
                            "Invalid mAction, please check communication SPEC & check relative code" +
                            ", mAction = " + action);
                    t = "";
                    break;
            }
            actionStr = String.format("Action = %s, ", t);
        }

        String statusStr = "";
        if (status != null) {
            String t;
            switch (status) {
                case 0:
                    t = "No error";
                    break;
                case 1:
                    t = "In progress";
                    break;
                case 10:
                    t = "Operation timeout";
                    break;
                case 11:
                    t = "Invalid format";
                    break;
                case 12:
                    t = "Filed missing";
                    break;
                case 13:
                    t = "Value out of range";
                    break;
                case 14:
                    t = "Auth failed";
                    break;
                case 15:
                    t = "Connect failed";
                    break;
                case 16:
                    t = "Operation failed";
                    break;
                case 17:
                    t = "Write failed";
                    break;
                case 18:
                    t = "Out of memory";
                    break;
                case 19:
                    t = "Service locked";
                    break;
                // Codes outside 0, 1 and 10 to 19 are logged and leave the label empty.
                default:
                    Logger2.warn(logPrefix() +
                            "Invalid mStatus, please check communication SPEC & check relative code" +
                            ", mStatus = " + status);
                    t = "";
                    break;
            }
            statusStr = String.format("Status = %s", t);
        }

        return charTypeStr + actionStr + statusStr;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Codes 10 and above count as errors, so 0 (no error) and 1 (in progress) do not; for example,
     * 13 returns true.
     */
    public static boolean isErrorStatus(int status) {
        if (status >= 10)
            return true;
        return false;
    }
}
