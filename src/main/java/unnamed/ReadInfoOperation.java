package unnamed;

/**
 * Reads the camera's device information from the version characteristic (VersionCharacteristic):
 * {"I":firmware version,"U":P2P UID,"F":capability bits,"N":1 when a new PIN must be set, else
 * 0,"S":the PIN of a camera that keeps a fixed one (capability 0x40)}. A camera that gives no UID
 * fails the job.
 */
public class ReadInfoOperation extends DeviceEvent {
    public String uid = null;
    public int capabilities = 0;
    public PinConfig pinConfig = null;

    public ReadInfoOperation(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        return execute(VersionCharacteristic.VERSION_UUID, new Callback() {
            @Override
            public void onResponse(GattCommand command) {
                VersionCharacteristic info = VersionCharacteristic.create(command.getCharacteristic(), session.getDevice());
                String value = info == null ? null : info.characteristic.getStringValue(0);
                uid = BleCharacteristic.parseValue(value, "U");
                if (uid == null) {
                    fail("No UID");
                    return;
                }
                if (info.readVersion()) {
                    Logger2.debug(getTag() + " Firmware " + info.getVersion());
                }
                Integer bits = BleCharacteristic.parseField(value, "F");
                capabilities = bits == null ? 0 : bits;
                Integer newPin = BleCharacteristic.parseField(value, "N");
                pinConfig = new PinConfig(newPin == null ? null : newPin == 1);
                String fixedPin = BleCharacteristic.parseValue(value, "S");
                if (fixedPin != null) {
                    session.setPin(fixedPin);
                }
                session.infoOperation = ReadInfoOperation.this;
                finish(1);
            }
        }, STEP_TIMEOUT);
    }

    public String getUid() {
        return uid;
    }

    public int getCapabilities() {
        return capabilities;
    }

    public PinConfig getPinConfig() {
        return pinConfig;
    }
}
