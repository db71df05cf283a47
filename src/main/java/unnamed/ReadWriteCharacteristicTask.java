package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Task that writes, reads and re-reads device characteristics. Each
 * operation waits up to five minutes for its callback.
 */
public class ReadWriteCharacteristicTask extends DeviceEvent {

    /**
     * Static bridge to readCharacteristic that returns its result unchanged.
     */
    public static boolean isCharacteristicReadable(ReadWriteCharacteristicTask task) {
        return task.readCharacteristic();
    }

    public String address;
    public WifiAccessPoint device;

    public ReadWriteCharacteristicTask(AphcamDevice device, ConnectCallback callback) {
        super(device, callback);
    }

    /**
     * Stores the device and address, looks up the write characteristic for them
     * and executes it with a {@link ReconnectCallback}.
     *
     * @return false if the characteristic could not be found or executed
     */
    public final boolean writeCharacteristic(WifiAccessPoint device, String address) {

        // Stored before the lookup, so device and address stay set even when this method returns
        // false.
        this.device = device;
        this.address = address;

        /*
         * Find the appropriate bluetooth characteristic.
         */
        BluetoothGattService service = getService(WriteCharacteristicLookup.UUID);
        WriteCharacteristicLookup lookup = WriteCharacteristicLookup.find(service,
                getGatt(), device, address);
        // No callback is registered on this path, so the caller's false is the only signal of
        // failure.
        if (lookup == null) {
            Logger2.debug(getTag());
            return false;
        }
        BluetoothGattCharacteristic characteristic = lookup.getCharacteristic();
        if (characteristic == null) {
            return false;
        }
        // The timeout is 5 minutes, that is 300000 ms.
        return execute(characteristic, new ReconnectCallback(this),
                TimeUnit.MINUTES.toMillis(5));
    }

    public WifiAccessPoint getWifiAp() {
        return device;
    }

    /**
     * Looks up the read characteristic and executes it with a {@link ReadCallback}.
     *
     * @return false if the characteristic could not be found or executed
     */
    public final boolean readCharacteristic() {

        /*
         * Find the appropriate bluetooth characteristic.
         */
        BluetoothGattService service = getService(ReadCharacteristicLookup.UUID);
        ReadCharacteristicLookup lookup = ReadCharacteristicLookup.find(service, getGatt());
        if (lookup == null) {
            Logger2.debug(getTag());
            return false;
        }
        BluetoothGattCharacteristic characteristic = lookup.getCharacteristic();
        if (characteristic == null) {
            return false;
        }
        return execute(characteristic, new ReadCallback(this),
                TimeUnit.MINUTES.toMillis(5));
    }

    /**
     * Static bridge to delayedRead that returns its result unchanged.
     */
    public static boolean retryRead(ReadWriteCharacteristicTask task, Date now) {
        return task.delayedRead(now);
    }

    /**
     * Starts the write, unless this task has already been started.
     *
     * @return false if the task was already started or the write could not be started
     */
    public boolean writeOnce(WifiAccessPoint device, String address) {
        // inProgress is set before the write starts and is never reset here, so a later call still
        // returns false even when the first write failed.
        if (inProgress) {
            Logger2.debug(getTag());
            return false;
        }
        inProgress = true;
        return writeCharacteristic(device, address);
    }

    /**
     * Waits briefly, then executes {@link ReadRetryUuids#CHARACTERISTIC} with a
     * {@link VerificationCallback}.
     */
    public final boolean delayedRead(Date now) {
        // The 500 ms pause runs before the verification read. An interrupt only cuts the pause
        // short. It does not skip the read; only isCancelled does.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        /*
         * Honour the cancellation request.
         */
        if (isCancelled()) {
            return false;
        }
        return execute(ReadRetryUuids.CHARACTERISTIC, new VerificationCallback(this, now),
                TimeUnit.MINUTES.toMillis(5));
    }
}
