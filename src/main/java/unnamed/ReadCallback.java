package unnamed;

import java.util.Date;

/**
 * After the status read of a ReadWriteCharacteristicTask: when the camera took the credentials,
 * starts polling the join result (VerificationCallback); an error status fails the task.
 */
public class ReadCallback extends DeviceEvent.Callback {
    public final ReadWriteCharacteristicTask owner;

    public ReadCallback(ReadWriteCharacteristicTask task) {
        task.super();
        this.owner = task;
    }

    @Override
    public void onResponse(GattCommand command) {
        BleCharacteristicStatus status = this.owner.readStatus(command);
        if (status == null || BleCharacteristicStatus.isErrorStatus(status.getStatus())) {
            this.owner.fail(status == null ? "Invalid status" : status.describe());
            return;
        }
        if (!ReadWriteCharacteristicTask.retryRead(this.owner, new Date())) {
            this.owner.finish(2);
        }
    }
}
