package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The Bluetooth LE setup connection of a camera whose name starts with NAME_PREFIX. The camera
 * serves one service (BleUuid.serviceUuid, 0xB104); its values are tagged JSON text
 * (BleCharacteristic):
 * <ul>
 * <li>0xB000 status (read, notify): BleCharacteristicStatus</li>
 * <li>0xB001 control (write), CONTROL_UUID: UnlockOperation, ShutdownOperation</li>
 * <li>0xB002 Wi-Fi credentials (write): WriteCharacteristicLookup</li>
 * <li>0xB003 Wi-Fi join result (read): ReadRetryUuids, ResponsePack</li>
 * <li>0xB004 Wi-Fi list (read): ScanEvent</li>
 * <li>0xB202 device information (read): VersionCharacteristic, ReadInfoOperation</li>
 * </ul>
 * AppBluetoothService runs the camera's jobs (DeviceEvent) through the methods below, one at a
 * time; each job tells the callback with itself as the payload. A method returns false when its
 * job could not start, with the reason in getLastError() (4 while another job runs).
 */
public class AphcamDevice extends BleConnection {
    public static final String NAME_PREFIX = "APHCAM";
    /**
     * Control characteristic (write): {"K":session key in hex} unlocks the setup service,
     * {"Q":1} ends it.
     */
    public static final UUID CONTROL_UUID = UUID.fromString("0000b001-0000-1000-8000-00805f9b34fb");

    public DeviceEvent runningTask = null;
    /**
     * Session key given to the camera by the last unlock.
     */
    public byte[] key = null;
    public String pin = null;
    public ReadInfoOperation infoOperation = null;
    public ScanEvent scanEvent = null;

    public AphcamDevice(BluetoothDevice bluetoothDevice) {
        super(bluetoothDevice);
    }

    public static boolean isAphcamDevice(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        return name != null && name.startsWith(NAME_PREFIX);
    }

    /**
     * Discovers the services and opens the status notifications (OpenNotificationOperation).
     */
    public boolean requestStatus(ConnectCallback cb) {
        OpenNotificationOperation task = new OpenNotificationOperation(this, cb);
        return startTask(task, task::start);
    }

    /**
     * Unlocks the setup service with a new session key (UnlockOperation).
     */
    public boolean disconnect(ConnectCallback cb) {
        UnlockOperation task = new UnlockOperation(this, cb);
        return startTask(task, task::start);
    }

    /**
     * Reads whether the setup service stayed locked (ReadWifiListOperation).
     */
    public boolean stopStreaming(ConnectCallback cb) {
        ReadWifiListOperation task = new ReadWifiListOperation(this, cb);
        return startTask(task, task::start);
    }

    /**
     * Reads the device information (ReadInfoOperation).
     */
    public boolean pair(ConnectCallback cb) {
        ReadInfoOperation task = new ReadInfoOperation(this, cb);
        return startTask(task, task::start);
    }

    /**
     * Writes an SSID and a password (PinPayloadWrite); the PIN step writes the PIN this way.
     */
    public boolean setWifi(String ssid, String password, ConnectCallback cb) {
        PinPayloadWrite task = new PinPayloadWrite(this, cb, ssid, password);
        return startTask(task, task::start);
    }

    /**
     * Reads the access points the camera sees (ScanEvent).
     */
    public boolean reset(ConnectCallback cb) {
        ScanEvent task = new ScanEvent(this, cb);
        return startTask(task, task::start);
    }

    /**
     * Sends an access point and its password, then waits for the camera to join it
     * (ReadWriteCharacteristicTask).
     */
    public boolean sendWifi(WifiAccessPoint accessPoint, String password, ConnectCallback cb) {
        ReadWriteCharacteristicTask task = new ReadWriteCharacteristicTask(this, cb);
        return startTask(task, () -> task.writeOnce(accessPoint, password));
    }

    /**
     * Ends the camera's setup service (ShutdownOperation).
     */
    public boolean unbind(ConnectCallback cb) {
        ShutdownOperation task = new ShutdownOperation(this, cb);
        return startTask(task, task::start);
    }

    public final boolean startTask(DeviceEvent task, BooleanSupplier start) {
        this.lastError = 0;
        if (runningTask != null && !DeviceEvent.isFinished(runningTask) && !runningTask.isCancelled()) {
            Logger2.warn(getLogPrefix() + "Still running " + runningTask.getClass().getSimpleName());
            this.lastError = 4;
            return false;
        }
        runningTask = task;
        if (start.getAsBoolean()) {
            return true;
        }
        runningTask = null;
        if (this.lastError == 0) {
            this.lastError = 3;
        }
        return false;
    }

    /**
     * Drops the running job; its steps end without telling anyone.
     */
    public void clearPendingState() {
        if (runningTask != null) {
            runningTask.cancel();
            runningTask = null;
        }
    }

    /**
     * A new connection starts a new session: the running job and the session key go.
     */
    @Override
    public void disconnect() {
        clearPendingState();
        key = null;
        super.disconnect();
    }

    public int getCapabilities() {
        return infoOperation == null ? 0 : infoOperation.getCapabilities();
    }

    public PinConfig getPinConfig() {
        return infoOperation == null ? null : infoOperation.getPinConfig();
    }

    public String getStoredPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * The camera's P2P password: the PIN in the form the PIN step writes it, "tu" + PIN + "tk".
     */
    public String getPassword() {
        return pin == null ? null : String.format("tu%stk", pin);
    }

    public ScanEvent getScanEvent() {
        return scanEvent;
    }

    public ReadInfoOperation getInfoOperation() {
        return infoOperation;
    }

    public byte[] getKey() {
        return key;
    }
}
