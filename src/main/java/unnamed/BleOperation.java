package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * One GATT step on a device. BleConnection feeds it every GATT event while it is pending; the
 * step answers each one with 1 (done), 2 (failed) or 0 (not its event, or not finished yet).
 */
public abstract class BleOperation implements Operation {
    /**
     * A GATT event as BleGattCallback passes it on.
     */
    public interface OperationEvent {
    }

    public final BluetoothDevice device;
    public boolean finished = false;

    public BleOperation(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * A finished step ignores the events that still reach it.
     */
    public int handleEvent(OperationEvent event) {
        if (finished || !isValidEvent(event)) {
            return 0;
        }
        return onEvent(event);
    }

    public abstract int onEvent(OperationEvent event);

    public abstract boolean isValidEvent(OperationEvent event);

    public void finish() {
        finished = true;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }
}
