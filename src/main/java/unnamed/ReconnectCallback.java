package unnamed;

/**
 * After the credentials write of a ReadWriteCharacteristicTask: reads the camera's status for it.
 */
public class ReconnectCallback extends DeviceEvent.Callback {
    public final ReadWriteCharacteristicTask owner;

    public ReconnectCallback(ReadWriteCharacteristicTask task) {
        task.super();
        this.owner = task;
    }

    @Override
    public void onResponse(GattCommand command) {
        if (!ReadWriteCharacteristicTask.isCharacteristicReadable(this.owner)) {
            this.owner.fail("Cannot read the status");
        }
    }
}
