package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * One job on a camera, made of GATT steps on its connection (session), and the ActionEvent
 * payload that reports it. Each step runs with an inner callback; the first step that fails or
 * times out ends the job. finish tells the job's callback once: 1 done, 2 failed, 3 a step timed
 * out, 4 the camera took too long (ReadWriteCharacteristicTask). A cancelled job tells nothing.
 */
public abstract class DeviceEvent implements Operation {
    /**
     * Time one GATT step may take.
     */
    public static final long STEP_TIMEOUT = 10000L;

    public final AphcamDevice session;
    public final ConnectCallback callback;
    /**
     * Set by a job that may be started only once.
     */
    public boolean inProgress = false;
    public boolean finished = false;
    public boolean cancelled = false;
    public int result = 0;
    /**
     * Why the job failed, for the log.
     */
    public String message = "";

    public DeviceEvent(AphcamDevice session, ConnectCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public String getAddress() {
        return session.getDevice().getAddress();
    }

    public String getTag() {
        return session.getLogPrefix() + getClass().getSimpleName();
    }

    public String getMessage() {
        return message;
    }

    public String describe() {
        return getTag() + ": " + OperationStateMachine.describeResult(result) + (message.isEmpty() ? "" : ", " + message);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Steps still running end without telling anyone.
     */
    public void cancel() {
        cancelled = true;
    }

    public void finish(int result) {
        if (finished || cancelled) {
            return;
        }
        finished = true;
        this.result = result;
        session.notifyResult(callback, this, result);
    }

    public final void fail(String reason) {
        message = reason;
        finish(2);
    }

    public static boolean isFinished(DeviceEvent task) {
        return task.finished;
    }

    /**
     * The camera's result pack in a finished read, unmasked with the session key.
     */
    public static ResponsePack parseResult(DeviceEvent task, GattCommand command) {
        return ResponsePack.parse(PayloadReader.read(command), task.session.getKey());
    }

    /**
     * The discovered service that holds the characteristic, or null.
     */
    public BluetoothGattService getService(UUID characteristicUuid) {
        for (BluetoothGattService service : session.services) {
            if (service.getCharacteristic(characteristicUuid) != null) {
                return service;
            }
        }
        return null;
    }

    public BluetoothGatt getGatt() {
        return session.getConnectedGatt();
    }

    /**
     * Runs the characteristic's step: a write of the value set on it when it is writable, a read
     * otherwise (the camera's characteristics are one or the other).
     */
    public boolean execute(BluetoothGattCharacteristic characteristic, ConnectCallback cb, long timeout) {
        if (cancelled) {
            return false;
        }
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            return session.writeCharacteristic(characteristic, cb, timeout);
        }
        return session.readCharacteristic(characteristic, cb, timeout, false);
    }

    public boolean execute(UUID uuid, ConnectCallback cb, long timeout) {
        BluetoothGattCharacteristic characteristic = session.findCharacteristic(uuid);
        if (characteristic == null) {
            Logger2.warn(getTag() + " No characteristic, UUID = " + uuid);
            return false;
        }
        return execute(characteristic, cb, timeout);
    }

    /**
     * Writes a value (BleCharacteristic.format) to a writable characteristic.
     */
    public boolean write(UUID uuid, String value, ConnectCallback cb) {
        BluetoothGattCharacteristic characteristic = session.findCharacteristic(uuid);
        if (characteristic == null) {
            Logger2.warn(getTag() + " No characteristic, UUID = " + uuid);
            return false;
        }
        characteristic.setValue(value);
        return execute(characteristic, cb, STEP_TIMEOUT);
    }

    /**
     * The status a finished read of the status characteristic brought; null (logged) when it
     * can't be parsed.
     */
    public BleCharacteristicStatus readStatus(GattCommand command) {
        BleCharacteristicStatus status = BleCharacteristicStatus.create(command.getCharacteristic(), session.getDevice());
        if (status == null || !status.parseValue()) {
            Logger2.warn(getTag() + " Invalid status value");
            return null;
        }
        Logger2.debug(getTag() + " " + status.describe());
        return status;
    }

    /**
     * Hears of a step's end whatever its result.
     */
    public abstract class Listener implements ConnectCallback {
        @Override
        public void onResult(Operation operation, int result) {
            if (!cancelled) {
                onOperation(operation);
            }
        }

        public abstract void onOperation(Operation operation);
    }

    /**
     * Gets the finished read or write of a characteristic step; a failed or timed-out step ends
     * the job with 2 or 3.
     */
    public abstract class Callback implements ConnectCallback {
        @Override
        public void onResult(Operation operation, int result) {
            if (finished || cancelled) {
                return;
            }
            if (result == 1) {
                onResponse((GattCommand) operation);
                return;
            }
            message = operation.getClass().getSimpleName() + " " + OperationStateMachine.describeResult(result);
            finish(result == 3 ? 3 : 2);
        }

        public abstract void onResponse(GattCommand command);
    }
}
