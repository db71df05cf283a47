/*
 * Handles the device's reply to a verification command. The payload is decoded with the owning
 * task's session key, and the outcome is reported through owner.finish.
 */
package unnamed;

import java.util.Date;

public class VerificationCallback extends DeviceEvent.Callback {
    public final ReadWriteCharacteristicTask owner;
    public final Date issuedAt;

    public VerificationCallback(ReadWriteCharacteristicTask task, Date date) {
        task.super();
        this.owner = task;
        this.issuedAt = date;
    }

    @Override
    public void onResponse(GattCommand command) {
        ResponsePack pack = ResponsePack.parse(PayloadReader.read(command), this.owner.session.getKey());
        // finish gets 2 for an undecodable or invalid reply and for any result other than 1 or 2.
        // Result 1 gives 1, and result 2 arriving after the window gives 4.
        if (pack == null) {
            Logger2.debug(this.owner.describe());
            this.owner.finish(2);
        } else if (pack.isValid() && pack.getResult() != null) {
            int intValue = pack.getResult().intValue();
            if (intValue == 1) {
                this.owner.finish(1);
            } else if (intValue != 2) {
                this.owner.finish(2);
            } else if (new Date().getTime() - this.issuedAt.getTime() < 300000) {
                // status 2 is retried only while less than five minutes have passed since issuedAt
                if (!ReadWriteCharacteristicTask.retryRead(this.owner, this.issuedAt)) {
                    this.owner.finish(2);
                }
            } else {
                this.owner.finish(4);
            }
        } else {
            this.owner.finish(2);
        }
    }
}
