package unnamed;

/**
 * Reads the camera's status after the unlock. getResult() tells whether the setup service stayed
 * locked (status 19: another phone holds it); another error status fails the job.
 */
public class ReadWifiListOperation extends DeviceEvent {
    public Boolean locked = null;

    public ReadWifiListOperation(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        return execute(BleCharacteristicStatus.CHARACTERISTIC_UUID, new Callback() {
            @Override
            public void onResponse(GattCommand command) {
                BleCharacteristicStatus status = readStatus(command);
                if (status == null) {
                    fail("Invalid status");
                    return;
                }
                locked = status.getStatus() == 19;
                if (!locked && BleCharacteristicStatus.isErrorStatus(status.getStatus())) {
                    fail(status.describe());
                    return;
                }
                finish(1);
            }
        }, STEP_TIMEOUT);
    }

    public Boolean getResult() {
        return locked;
    }
}
