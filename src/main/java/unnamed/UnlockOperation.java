package unnamed;

import java.security.SecureRandom;

/**
 * Unlocks the camera's setup service: writes a new random session key to the control
 * characteristic as {"K":key in hex}. The camera masks its results with it (ResponsePack); the
 * status read next (ReadWifiListOperation) tells whether it took the key.
 */
public class UnlockOperation extends DeviceEvent {
    public final byte[] key = new byte[8];

    public UnlockOperation(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b));
        }
        return write(AphcamDevice.CONTROL_UUID, BleCharacteristic.format("K", hex.toString()), new Callback() {
            @Override
            public void onResponse(GattCommand command) {
                session.key = key;
                finish(1);
            }
        });
    }
}
