package unnamed;

/**
 * Writes an SSID and a password to the credentials characteristic (WriteCharacteristicLookup),
 * then reads the camera's status for the write. The PIN step writes the PIN this way, under the
 * SSID that tells the camera it is its PIN.
 */
public class PinPayloadWrite extends DeviceEvent {
    public final String ssid;
    public final String password;

    public PinPayloadWrite(AphcamDevice session, ConnectCallback callback, String ssid, String password) {
        super(session, callback);
        this.ssid = ssid;
        this.password = password;
    }

    public boolean start() {
        WriteCharacteristicLookup lookup = WriteCharacteristicLookup.find(getService(WriteCharacteristicLookup.UUID),
                getGatt(), new WifiAccessPoint(ssid, 0, 0, 0, 0, 0), password);
        return lookup != null && execute(lookup.getCharacteristic(), new Callback() {
            @Override
            public void onResponse(GattCommand command) {
                if (!execute(ReadCharacteristicLookup.UUID, new StatusCallback(), STEP_TIMEOUT)) {
                    fail("Cannot read the status");
                }
            }
        }, STEP_TIMEOUT);
    }

    public class StatusCallback extends Callback {
        @Override
        public void onResponse(GattCommand command) {
            BleCharacteristicStatus status = readStatus(command);
            if (status == null || BleCharacteristicStatus.isErrorStatus(status.getStatus())) {
                fail(status == null ? "Invalid status" : status.describe());
                return;
            }
            finish(1);
        }
    }
}
