package unnamed;

/**
 * Ends the camera's setup service: writes {"Q":1} to the control characteristic.
 */
public class ShutdownOperation extends DeviceEvent {

    public ShutdownOperation(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        return write(AphcamDevice.CONTROL_UUID, BleCharacteristic.format("Q", 1), new Callback() {
            @Override
            public void onResponse(GattCommand command) {
                finish(1);
            }
        });
    }
}
