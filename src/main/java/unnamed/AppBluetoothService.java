/*
 * An Android ViewModel in front of a BluetoothScanner for camera devices. Each public operation
 * returns an int status that is 0 on success. Device commands all follow findDevice →
 * createSession → createManagerResult → prepareBluetooth. That last step checks location
 * permission, gets or creates the scanner, checks that Bluetooth is on and registers the discovery
 * receiver once. The first nonzero code along this chain is passed back to the caller. The
 * connection found must be an AphcamDevice; when its boolean command returns false, the method
 * returns the device's getLastError code. enable registers this object for EventBus DiscoveryEvent
 * and ActionEvent delivery on the main thread, and release unregisters it and tears down the
 * listener, receiver and scanner state.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppBluetoothService extends AndroidViewModel {

    /**
     * The one callback instance passed to every device command and to the scanner's connect call.
     */
    public ConnectCallback bluetoothCallback = new BluetoothCallbackImpl(this);

    public BluetoothScanner clientManager;

    public boolean receiverRegistered;
    public BluetoothScanner.ScanListener clientCallback;

    public AppBluetoothService(Application application) {
        super(application);

        // An Application that implements ManagerProvider supplies a shared scanner; otherwise a
        // default one is created, which may be null and is retried lazily in prepareBluetooth.
        if (application instanceof ManagerProvider) {
            clientManager = ((ManagerProvider) application).getClientManager();
        } else {
            clientManager = BluetoothScanner.createDefault();
        }

        // Tracks whether prepareBluetooth registered the discovery receiver, so releaseClient
        // unregisters it at most once.
        receiverRegistered = false;
        clientCallback = null;
    }

    /**
     * Fails early with the prepareBluetooth or missing-scanner code. On success it returns the
     * scanner's own connect result for the named device.
     */
    public int startScan(Activity activity, String name) {
        Logger2.trace();

        ManagerResult managerResult = createManagerResult(activity);
        BluetoothScanner clientManager = managerResult.getManager();
        if (null == clientManager) {
            return managerResult.getError();
        }

        return clientManager.connect(activity, name, bluetoothCallback, 300000L);
    }

    public int enable(Activity activity) {
        Logger2.trace();

        // EventBus rejects registering the same subscriber twice, so a repeated enable checks
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Both branches return prepareBluetooth's code unchanged; enable only adds the EventBus
        // registration.
        int retCode = prepareBluetooth(activity);
        if (0 != retCode) {
            return retCode;
        }

        return 0;
    }

    public int disconnect(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.disconnect(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public void release(Activity activity) {
        Logger2.trace();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        releaseClient(activity);
    }

    /**
     * Starts scanning and attaches one ClientCallback listener. The null check keeps repeated
     * calls from adding duplicate listeners until unregisterCallback clears the field.
     */
    public int registerCallback(Activity activity) {
        Logger2.trace();

        ManagerResult managerResult = createManagerResult(activity);
        BluetoothScanner clientManager = managerResult.getManager();
        if (null == clientManager) {
            return managerResult.getError();
        }

        int retCode = clientManager.startScan();
        if (0 != retCode) {
            return retCode;
        }

        if (null == clientCallback) {
            clientCallback = new ClientCallback(this, clientManager);
            clientManager.addListener(clientCallback);
        }

        return 0;
    }

    public int pair(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.pair(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int unbind(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.unbind(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DiscoveryEvent event) {
        Logger2.verbose(String.format("action = %s, discovered device size = %s", event.getAction(),
                event.getDevices().size()));
    }

    public int sendCommand(Activity activity, String name, WifiAccessPoint scanResult2, String key) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.sendWifi(scanResult2, key, bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int requestStatus(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.requestStatus(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int setWifi(Activity activity, String name, String ssid, String password) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.setWifi(ssid, password, bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int stopStreaming(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        if (!cameraDev.stopStreaming(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int readWifiList(Activity activity, String name) {
        Logger2.trace();

        DeviceResult deviceResult = findDevice(activity, name);
        AphcamDevice cameraDev = deviceResult.getDevice();
        if (null == cameraDev) {
            return deviceResult.getErrorCode();
        }

        // Despite its name, this method sends the device's reset command.
        if (!cameraDev.reset(bluetoothCallback)) {
            return cameraDev.getLastError();
        }

        return 0;
    }

    public int prepareBluetooth(Activity activity) {
        Logger2.trace();

        // The location check runs only on API 23 and later. It fails only when both fine and
        // coarse location are denied, so a coarse-only grant passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (0 != ContextCompat.checkSelfPermission(activity,
                    "android.permission.ACCESS_FINE_LOCATION") && 0 !=
                    ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION")) {
                Logger2.severe("Not granted the permission of location access.");

                // Tears down any existing scanner state before reporting missing permission
                // (8193).
                if (null != clientManager) {
                    releaseClient(activity);
                }

                return 8193;
            }
        }

        // Creates the scanner lazily. If creation still yields null, 8194 is returned, the code
        // errorMessage shows as "Not Support Bluetooth".
        if (null == clientManager) {
            clientManager = BluetoothScanner.createDefault();
            if (null == clientManager) {
                Logger2.reportFailure();

                return 8194;
            }
        }

        // Bluetooth switched off gives 4097 and releases the scanner state, so the next call
        // starts from scratch.
        if (!clientManager.isEnabled()) {
            Logger2.severe("checkBluetoothEnable fail.");

            releaseClient(activity);

            return 4097;
        }

        // Registers the scanner's receiver for device-found and discovery start and finish
        // broadcasts, once per registration cycle.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");

            activity.registerReceiver(clientManager.getReceiver(), intentFilter);

            receiverRegistered = true;
        }

        return 0;
    }

    /**
     * Codes 0, 8193, 8194 and 8195 are translated here. Any other code, including 4097, goes to
     * the scanner's getErrorMessage, or becomes "Unknown Action State" when there is no scanner.
     */
    public String errorMessage(String name, int stateCode) {
        Logger2.trace();

        if (0 == stateCode) {
            return "No Error";
        }

        switch (stateCode) {
            case 8195:
                return "Device Not Belong To SAMPLEBRAND";

            case 8193:
                return "Not Permission Granted";

            case 8194:
                return "Not Support Bluetooth";

            default:
                break;
        }

        if (null != clientManager) {
            return clientManager.getErrorMessage(name, stateCode);
        }
        return "Unknown Action State";
    }

    public BleConnection getDeviceByUid(String uid) {
        Logger2.trace();

        if (null == clientManager) {
            return null;
        }
        return clientManager.findConnection(uid);
    }

    /**
     * Removes the listener from the scanner passed in, which need not be the field, and clears
     * clientCallback so registerCallback can attach again.
     */
    public final void unregisterCallback(BluetoothScanner clientManager) {
        if (null != clientCallback) {
            clientManager.removeListener(clientCallback);
            clientCallback = null;
        }
    }

    public static void detachCallback(AppBluetoothService appBTService, BluetoothScanner clientManager) {
        appBTService.unregisterCallback(clientManager);
    }

    /**
     * Order matters: the listener is detached and the receiver unregistered before the scanner is
     * reset. The receiver is unregistered from the activity passed in, so it should be the one
     * that registered it.
     */
    public final void releaseClient(Activity activity) {
        Logger2.trace();

        if (clientManager == null) {
            Logger2.severe("Invalid mBTClientManager.");
            return;
        }
        unregisterCallback(clientManager);

        if (receiverRegistered) {
            activity.unregisterReceiver(clientManager.getReceiver());
            receiverRegistered = false;
        }

        clientManager.reset();
    }


    /**
     * Runs prepareBluetooth on each call, so every device command rechecks permission and the
     * enabled state.
     */
    public final SessionResult createSession(Activity activity, String name, boolean checkConnection) {
        ManagerResult managerResult = createManagerResult(activity);
        return new SessionResult(managerResult, name, checkConnection);
    }

    public final ManagerResult createManagerResult(Activity activity) {
        int bleStatus = prepareBluetooth(activity);
        return new ManagerResult(clientManager, bleStatus);
    }

    /**
     * Always asks the scanner to check the connection (true) when looking up the named device.
     */
    public final DeviceResult findDevice(Activity activity, String name) {
        SessionResult sessionResult = createSession(activity, name, true);
        return new DeviceResult(sessionResult, name);
    }

    /**
     * Carries an action string (used as the device name for disconnect), an operation payload and
     * a result code.
     */
    public static class ActionEvent {
        public String action;
        public Operation payload;
        public int resultCode;

        public ActionEvent(String action, Operation payload, int resultCode) {
            this.action = action;
            this.payload = payload;
            this.resultCode = resultCode;
        }

        public Operation getPayload() {
            return payload;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getAction() {
            return action;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        // Calls getPayload().getClass(), so an event posted with a null payload fails here.
        Logger2.verbose(String.format("[%s] action = %s, action result = %s, (%s)", event.getAction(),
                event.getPayload().getClass().getSimpleName(),
                OperationStateMachine.describeResult(event.getResultCode()),
                (event.getPayload() instanceof DeviceEvent ? ((DeviceEvent) event.getPayload()).getMessage() : "")));

        // Handles the payload by type: a ConnectOperation may trigger a disconnect, and a
        // ScanEvent has its SSIDs logged; other types are only logged above.
        if (event.getPayload() instanceof ConnectOperation) {
            // Result code 2: drop the connection for this action's device
            if (event.getResultCode() == 2) {
                if (null != clientManager) {
                    clientManager.disconnect(event.getAction());
                }
            }
        } else if (event.getPayload() instanceof ScanEvent) {
            ScanEvent scanEvent = (ScanEvent) event.getPayload();
            for (WifiAccessPoint u : scanEvent.getScanResults()) {
                Logger2.verbose(String.format("SSID = %s", u.getSsid()));
            }
        }
    }

    /**
     * manager is set only when the status is 0 and the scanner is non-null. Otherwise errorCode
     * holds the status, or 8194 for a missing scanner.
     */
    private static class ManagerResult {
        public BluetoothScanner manager = null;
        public int errorCode;

        public ManagerResult(BluetoothScanner manager, int bleStatus) {
            if (0 == bleStatus) {
                if (null != manager) {
                    this.manager = manager;
                    errorCode = 0;
                } else {
                    Logger2.warn("Invalid clientManager.");
                    errorCode = 8194;
                }
            } else {
                errorCode = bleStatus;
            }
        }

        public BluetoothScanner getManager() {
            return manager;
        }

        public int getError() {
            return errorCode;
        }
    }

    /**
     * Looks up the connection only when a scanner exists, and otherwise passes the manager's error
     * code through unchanged.
     */
    private static class SessionResult {
        public BleConnection entity = null;
        public int errorCode;

        public SessionResult(ManagerResult managerResult, String name, boolean checkConnection) {
            BluetoothScanner manager = managerResult.getManager();
            if (null != manager) {
                BluetoothScanner.ConnectResult connectResult = manager.checkConnection(name, checkConnection);
                BleConnection entity = connectResult.getConnection();
                if (null != entity) {
                    this.entity = entity;
                    errorCode = 0;
                } else {
                    errorCode = connectResult.getErrorCode();
                }
            } else {
                errorCode = managerResult.getError();
            }
        }

        public BleConnection getEntity() {
            return entity;
        }

        public int getError() {
            return errorCode;
        }
    }

    /**
     * A found connection of any type other than AphcamDevice gives 8195, so the command never
     * reaches it.
     */
    private static class DeviceResult {
        public AphcamDevice device = null;
        public int errorCode;

        public DeviceResult(SessionResult sessionResult, String name) {
            BleConnection entity = sessionResult.getEntity();
            if (null != entity) {
                if (entity instanceof AphcamDevice) {
                    device = (AphcamDevice) entity;
                    errorCode = 0;
                } else {
                    Logger2.warn("The device not belong to SAMPLEBRAND.");
                    errorCode = 8195;
                }
            } else {
                errorCode = sessionResult.getError();
            }
        }

        public AphcamDevice getDevice() {
            return device;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Lets the Application share one scanner with this ViewModel.
     */
    public interface ManagerProvider {
        BluetoothScanner getClientManager();
    }

    /**
     * Received by onMessageEvent on the main thread, which only logs the action and the device
     * count.
     */
    public static class DiscoveryEvent {
        public List<BluetoothDevice> devices;
        public String action;

        public DiscoveryEvent(List<BluetoothDevice> devices, String action) {
            this.devices = devices;
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public List<BluetoothDevice> getDevices() {
            return devices;
        }
    }
}
