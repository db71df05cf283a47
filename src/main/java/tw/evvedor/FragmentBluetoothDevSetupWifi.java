/*
 * Lets the user pick a Wi-Fi access point for a Bluetooth-connected AphcamDevice, sends it, then
 * follows the device onto the network until it is registered and synced. The address comes from
 * the fragment arguments. onViewCreated resolves the device and lists its stored scan results, and
 * the refresh item requests a new list. After a successful send, startConnection builds a
 * LanDevice from the uid in the device's info operation and connects a Device connection.
 * ConnectionChangedEvent and CommandEvent then drive info requests with up to three retries, one
 * ping, registration and sync, while the connect dialog's tick listener retries stalled
 * connections.
 */
package tw.evvedor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import unnamed.AphcamDevice;
import unnamed.AppBluetoothService;
import unnamed.AppBluetoothService.ActionEvent;
import unnamed.BleConnection;
import unnamed.BluetoothFragment;
import unnamed.CommandEvent;
import unnamed.ConnectProgressDialog;
import unnamed.ConnectionChangedEvent;
import unnamed.Device;
import unnamed.DeviceDraft;
import unnamed.DeviceInfoResponse;
import unnamed.DeviceItemAdapter;
import unnamed.DeviceListAdapter;
import unnamed.DeviceRegistry;
import unnamed.DoorCommands;
import androidx.fragment.app.FragmentActivity;
import unnamed.LanDevice;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.Operation;
import unnamed.PercentageDialogFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.ReadInfoOperation;
import unnamed.ReadWriteCharacteristicTask;
import unnamed.ScanEvent;
import unnamed.WifiAccessPoint;
import unnamed.ShutdownOperation;
import unnamed.SmartDevice;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WifiScanResult;
import unnamed.WifiSetupCallback;

public class FragmentBluetoothDevSetupWifi extends BluetoothFragment {
    /**
     * Read from the "Device Address" argument in onCreateView. While it is null, event handlers
     * and actions log a warning and return.
     */
    public String deviceAddress = null;
    /**
     * True only after initBluetooth passes all its checks, and reset to false at the start of each
     * initBluetooth call.
     */
    public boolean connectionReady = false;
    /**
     * Set by setWifiSearching. It is true from a Wifi list request until showWifiList runs or the
     * request fails to start.
     */
    public boolean searchingWifi = false;
    /**
     * Tracks the connect dialog. Connection and command events are ignored while it is false, and
     * the dialog's dismiss listener resets it.
     */
    public boolean connectDialogShowing = false;
    /**
     * Limits sendNamedPing to one call per connection attempt; startConnection clears it.
     */
    public boolean requestSent = false;
    /**
     * Counts failed info replies within one attempt; startConnection resets it.
     */
    public int retryCount = 0;
    /**
     * Ticks counted while a uid is set. The tick listener waits until this reaches 10 before it
     * checks the connection.
     */
    public int dialogTicks = 0;

    /**
     * Uid taken from the device's ReadInfoOperation in startConnection. Events for any other uid
     * are ignored.
     */
    public String connectedUid = null;
    /**
     * LAN description built in startConnection and passed to getConnection, which returns null
     * without it.
     */
    public LanDevice uartConnection = null;
    public ConnectProgressDialog loadingDialog;

    public LinearLayout mWifiSearching;
    public ListView mWifiAccessPoints;

    public PercentageDialogFragment progressFragment = null;

    /**
     * Created with the looper of the thread that constructs the fragment; it runs dismissWaitTask.
     */
    public Handler handler = new Handler();

    /**
     * Closes the wait dialog if it is still visible. showWaitDialog posts this 2000 ms ahead, and
     * it is removed when that dialog is dismissed earlier.
     */
    public Runnable dismissWaitTask = () -> {
        if ((progressFragment != null) && progressFragment.isVisible()) {
            progressFragment.dismiss();
        }
    };

    public Unbinder unbinder;

    /**
     * Replaced by each showWifiList call; onViewClicked reads the selected item from it.
     */
    public DeviceItemAdapter wifiAdapter = null;
    public Context context;

    public static String getDeviceAddress(FragmentBluetoothDevSetupWifi fragment) {
        return fragment.deviceAddress;
    }

    /**
     * Stores the address under the key "Device Address", which onCreateView reads back.
     */
    public static FragmentBluetoothDevSetupWifi newInstance(String address) {
        Bundle args = new Bundle();
        args.putString("Device Address", address);
        FragmentBluetoothDevSetupWifi fragment = new FragmentBluetoothDevSetupWifi();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // After the views are unbound, any device resolved in onViewCreated(View, Bundle) is disconnected.
        if (aphcamDevice != null) {
            aphcamDevice.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Rechecks the device connection on every resume; a lost connection sends the user back.
        initBluetooth();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // The refresh item requests a new Wifi list unless isConnectionBlocked is true.
            scanWifi();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Switches between the searching panel and the list. The flag also feeds isConnectionBlocked.
     */
    public final void setWifiSearching(boolean searching) {
        searchingWifi = searching;
        mWifiAccessPoints.setVisibility(searching ? View.GONE : View.VISIBLE);
        mWifiSearching.setVisibility(searching ? View.VISIBLE : View.GONE);
    }

    /**
     * With true, a new dialog is built only when none is showing, so repeated calls reuse the open
     * one. Cancelling the dialog disconnects the device.
     */
    public final void showConnectDialog(boolean show) {
        connectDialogShowing = show;
        if (connectDialogShowing) {
            if ((loadingDialog == null) || !loadingDialog.isShowing()) {
                loadingDialog = new ConnectProgressDialog(context, R.style.CustomDialog, R.string.dialog_msg_wifi_connect, 60);
                loadingDialog.setOnCancelListener(dialog -> disconnect());
                loadingDialog.setOnDismissListener(dialog -> connectDialogShowing = false);
                // Every path returns 0. Example: with connectedUid set, ticks one to ten only
                // raise dialogTicks from 0 to 10. From the eleventh tick on, each tick looks up
                // the connection and calls connect when its status is above 1003. A null
                // connectedUid resets the count to 0.
                loadingDialog.setOnTickListener(secs -> {
                    if (connectedUid == null) {
                        dialogTicks = 0;
                        return 0;
                    } else if (dialogTicks < 10) {
                        dialogTicks++;
                        return 0;
                    }

                    Device connection = getConnection(connectedUid, uartConnection);
                    if (connection == null) return 0;

                    int status = connection.getStatus();
                    Logger2.logInfo(String.format("secs = %s, connection(Uid = %s, status = %s)", String.valueOf(secs), connectedUid, String.valueOf(status)));
                    if (status > 1003) connection.connect();
                    return 0;
                });
                loadingDialog.show();
                loadingDialog.setCancelable(false);
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Routes results by payload type. A ScanEvent fills the list, a ReadWriteCharacteristicTask is
     * the reply to connectToAp, and a ShutdownOperation closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null) || (deviceAddress == null)) {
            Logger2.logWarning();
            return;
        }

        Operation actionInfo = event.getPayload();
        if (actionInfo instanceof ScanEvent) {
            showWifiList(activity, bluetoothViewModel, deviceAddress, (ScanEvent) event.getPayload());
        } else if (actionInfo instanceof ReadWriteCharacteristicTask) {
            handleConnectApResult(activity, bluetoothViewModel, deviceAddress, event);
        } else if (actionInfo instanceof ShutdownOperation) {
            handleShutdownResult(activity, bluetoothViewModel, deviceAddress, event);
        } else {
            Logger2.logWarning("Unknown ActionInfo = " + actionInfo.getClass().getSimpleName());
        }
    }

    /**
     * With a uid from an earlier attempt and all capability bits set, the access point is not sent
     * again and the connection restarts directly. Otherwise the adapter's selected item is sent,
     * and nothing happens without a selection. Missing prerequisites close the screen through
     * closeOnError.
     */
    public void onViewClicked() {
        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null) || (deviceAddress == null) || (aphcamDevice == null) || (wifiAdapter == null)) {
            Logger2.logWarning();
            closeOnError();
            return;
        }

        if ((connectedUid != null) && isWifiSupported(aphcamDevice)) {
            showConnectDialog(true);
            startConnection(activity);
            return;
        }

        WifiScanResult item = wifiAdapter.getSelectedItem();
        if (item == null) return;

        wifiAdapter.notifyDataSetChanged();
        connectToAp(item);
    }

    @Override
    public boolean initBluetooth() {
        // Cleared first, so any failing check below leaves commands blocked.
        connectionReady = false;
        if (!super.initBluetooth()) return false;

        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null) || (deviceAddress == null) || (aphcamDevice == null)) {
            Logger2.logWarning();
            return false;
        }

        // Any connection state other than 2 shows an error and leaves the screen.
        if (aphcamDevice.getConnectionState() != 2) {
            showErrorMessage("Connection interruption !", "");
            activity.onBackPressed();
            return false;
        }

        connectionReady = true;
        return true;
    }

    /**
     * Wifi commands are refused until initBluetooth has seen the base class return true and a
     * connection state of 2. They are also refused while a scan or the connect dialog is active.
     */
    public final boolean isConnectionBlocked() {
        return !connectionReady || searchingWifi || connectDialogShowing;
    }

    public final void disconnect() {
        if (aphcamDevice != null) {
            aphcamDevice.disconnect();
            // PKApplication.releaseAll runs only when a device is present.
            PKApplication.releaseAll();
        }
    }

    public final void scanWifi() {
        if (isConnectionBlocked()) return;
        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null) || (deviceAddress == null)) {
            Logger2.logWarning();
            return;
        }

        // Marked as searching before the request, so isConnectionBlocked rejects a second refresh.
        // A nonzero status undoes the mark; otherwise it clears when a ScanEvent reaches
        // showWifiList.
        setWifiSearching(true);
        int result = bluetoothViewModel.readWifiList(activity, deviceAddress);
        handleStartActionStatus(null, "Read Wifi List", result);
        if (result != 0)
            setWifiSearching(false);
    }

    public final void showWaitDialog() {
        // At most one wait dialog exists: this returns while progressFragment.isVisible() is true.
        if ((progressFragment != null) && progressFragment.isVisible()) return;

        progressFragment = PercentageDialogFragment.createInstance();
        progressFragment.setMessage(getString(R.string.dialog_msg_please_wait).replace("\n", ""));
        progressFragment.setDimAmount(0.7f);
        // An early dismiss removes the pending dismissWaitTask so it cannot act on a later dialog.
        progressFragment.setOnDismissListener(dialog -> handler.removeCallbacks(dismissWaitTask));
        progressFragment.show(getChildFragmentManager());
        handler.postDelayed(dismissWaitTask, 2000);
    }

    public static void setConnectDialogShown(FragmentBluetoothDevSetupWifi fragment, boolean show) {
        fragment.showConnectDialog(show);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_dev_setup_wifi, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);
        // Kept for building the connect dialog in showConnectDialog.
        context = inflater.getContext();

        // Without arguments, deviceAddress stays null, so onViewCreated and the event handlers
        // return early.
        if (getArguments() == null) {
            Logger2.logWarning();
            return rootView;
        }

        deviceAddress = getArguments().getString("Device Address");
        return rootView;
    }

    /**
     * Both outcomes dismiss the connect dialog and close the screen; a failing code only adds an
     * error message first.
     */
    public final void handleShutdownResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if (event.getResultCode() != 1) {
            showErrorMessage("Unable To Shutdown Daemon", "Address = " + event.getAction());
            // do not return here
        }

        loadingDialog.dismiss();
        closeOnError();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.setup_wifi_adapter_menu, menu);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if ((activity == null)|| (bluetoothViewModel == null) || (deviceAddress == null)) {
            Logger2.logWarning();
            return;
        }

        BleConnection smartDevice = bluetoothViewModel.getDeviceByUid(deviceAddress);
        // Only an AphcamDevice is kept. Otherwise aphcamDevice stays null, and later actions log a
        // warning and return.
        if (smartDevice instanceof AphcamDevice) {
            aphcamDevice = (AphcamDevice) smartDevice;
        } else {
            Logger2.logWarning();
            aphcamDevice = null;
            return;
        }

        // The list starts from the scan results the device already holds. Without them, nothing is
        // listed until a refresh.
        ScanEvent event = aphcamDevice.getScanEvent();
        if (event == null) {
            Logger2.logWarning();
            return;
        }

        showWifiList(activity, bluetoothViewModel, deviceAddress, event);
    }

    /**
     * All four bits of 0x17 (0x01, 0x02, 0x04 and 0x10) must be set. Example: capabilities 0x1F
     * mask to 0x17 and give true; 0x07 masks to 0x07 and gives false.
     */
    public final boolean isWifiSupported(AphcamDevice device) {
        int output = device.getCapabilities();
        return ((output & 0x17) == 0x17);
    }

    /**
     * Acts only while the connect dialog is up and the event is for connectedUid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent event) {
        Logger2.logInfo(String.format("[PtConnectionEvent] Uid = %s, Type = %s", event.getUid(), String.valueOf(event.getType())));
        String uid = event.getUid();
        if (!connectDialogShowing || !uid.equals(connectedUid) || (aphcamDevice == null)) return;
        Device connection = getConnection(uid, uartConnection);
        if (connection == null) return;

        // Statuses are tested in this order. 1002 with type 1 or 2 asks for an online notice, 1003
        // reports an error, and 1006 reconnects. Any other status above 1003, such as 1004 or
        // 1005, asks for an online notice; 1006 is tested before that general case, so it
        // reconnects instead. Statuses below 1002 do nothing.
        if (connection.getStatus() == 1002) {
            if ((event.getType() == 1) ||
                    (event.getType() == 2)) {
                connection.notifyIfOnline();
            }
        } else if (connection.getStatus() == 1003) {
            showErrorMessage("Connection Status: " + connection.getStatus(), "UID = " + connectedUid);
        } else if (connection.getStatus() == 1006) {
            connection.connect();
        } else if (connection.getStatus() > 1003) {
            connection.notifyIfOnline();
        }
    }

    /**
     * Acts only while the connect dialog is up, a LAN device exists and the event is for
     * connectedUid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent event) {
        Logger2.logInfo(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s", event.getCommand(), event.getUid(), String.valueOf(event.getType())));
        String eventUid = event.getUid();
        LanDevice uartConnection = this.uartConnection;
        if (!connectDialogShowing || (uartConnection == null) || !eventUid.equals(connectedUid)) {
            return;
        }

        // Captured before the asynchronous ping, so DeviceRegistry.addDevice receives this uid.
        String deviceUid = uartConnection.getUid();
        Device connection = getConnection(eventUid, this.uartConnection);
        if (connection == null) return;

        switch (event.getType()) {
            // Type 0 asks an online connection for its device info; an offline one is asked to
            // notify once online.
            case 0:
                if (connection.isOnline()) {
                    connection.requestDeviceInfo();
                } else connection.notifyIfOnline();
                break;

            case 2:
                if (event.hasError()) {
                    if (connection.isOnline()) {
                        // Retry example: the first three failed replies raise retryCount to 1, 2
                        // and 3 and request again. The fourth raises it to 4, reports the error
                        // and closes the dialog.
                        retryCount++;
                        if (retryCount > 3) {
                            showErrorMessage(getString(R.string.some_thing_wrong_error), eventUid + " can not get device information");
                            showConnectDialog(false);
                        } else connection.requestDeviceInfo();
                    } else {
                        showErrorMessage(getString(R.string.some_thing_wrong_error), "");
                        showConnectDialog(false);
                    }
                } else if (connection.isOnline()) {
                    Context context = getContext();
                    if (context == null) {
                        Logger2.logWarning();
                        return;
                    }

                    // The ping is sent at most once per connection attempt; startConnection sets
                    // requestSent back to false, so within one attempt later successful info
                    // replies do nothing.
                    if (requestSent) return;
                    requestSent = true;
                    DoorCommands.sendNamedPing(eventUid, result -> {
                        Response response = result.getResponse();
                        if (NotificationHelper.checkResponse(getContext(), result, true) && (response != null) && (response.body() instanceof DeviceInfoResponse)) {
                            // A null device closes the dialog only when the connection has no
                            // device info. If info exists, it returns and leaves the dialog open.
                            SmartDevice device = DeviceRegistry.addDevice(getContext(), connection, deviceUid, null);
                            if (device == null) {
                                if (connection.getDeviceInfo() == null) {
                                    Logger2.logWarning();
                                    showConnectDialog(false);
                                }
                                return;
                            }

                            // A registered device is synced, with a WifiSetupCallback that holds
                            // this fragment.
                            PKApplication.syncDevice(device, true, true, new WifiSetupCallback(this));
                        } else {
                            showConnectDialog(false);
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies each access point in input order; an empty list gives an empty result.
     */
    public final ArrayList<WifiScanResult> convertToWifiItems(List<WifiAccessPoint> list) {
        ArrayList<WifiScanResult> wifiItems = new ArrayList<>();
        for (WifiAccessPoint item : list) {
            wifiItems.add(new WifiScanResult(item.getSsid(), item.getMode(),
                    item.getEncryptType(), item.getSignal(), item.getStatus()));
        }

        return wifiItems;
    }

    /**
     * Returns null with a warning when uid or lanDevice is null or no connection is found, and
     * callers then stop.
     */
    public final Device getConnection(String uid, LanDevice lanDevice) {
        if (uid == null || lanDevice == null) {
            Logger2.logWarning();
            return null;
        }

        Device connection;
        // A draft's connection takes priority. Otherwise one is looked up or created from uid and
        // the LAN device's type.
        DeviceDraft draft = PKApplication.getSmartDevice(uid);
        if (draft != null) {
            connection = draft.getConnection();
        } else {
            connection = PKApplication.getOrCreateConnection(uid,
                    lanDevice.getDeviceType());
        }

        if (connection == null) {
            Logger2.logWarning();
            return null;
        }

        return connection;
    }

    public final void showWifiList(FragmentActivity activity, AppBluetoothService bluetoothService, String address, ScanEvent scanEvent) {
        ArrayList<WifiScanResult> wifiItems = convertToWifiItems(scanEvent.getScanResults());
        // Sorts by descending signal. Example: signals -40 and -70 compare as -70 - (-40) = -30,
        // so -40 comes first.
        Collections.sort(wifiItems, (o1, o2) -> (o2.signal - o1.signal));
        // A new adapter is built each time, so any earlier selection is dropped.
        wifiAdapter = new DeviceItemAdapter(activity, wifiItems);
        mWifiAccessPoints.setAdapter(wifiAdapter);
        setWifiSearching(false);
    }

    public final void connectToAp(WifiScanResult item) {
        if (isConnectionBlocked()) return;

        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null) || (deviceAddress == null)) {
            Logger2.logWarning();
            return;
        }

        // The dialog opens before sending, so isConnectionBlocked rejects repeats. A nonzero
        // status closes it; otherwise handleConnectApResult takes the reply.
        showConnectDialog(true);
        int result = bluetoothViewModel.sendCommand(activity, deviceAddress, new WifiAccessPoint(item.ssid, item.mode,
                0, item.status, item.encryptType, 0), item.bssid);
        handleStartActionStatus(null, "Connect Wifi AP", result);
        if (result != 0) showConnectDialog(false);
    }

    public final void handleConnectApResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        // A failure names the SSID when the payload carries one and closes the dialog; success
        // moves on to startConnection.
        if (event.getResultCode() != 1) {
            String errorMsg = "Unable To Connect Wifi AP";
            if ((event.getPayload() instanceof ReadWriteCharacteristicTask)) {
                WifiAccessPoint wifiAp = ((ReadWriteCharacteristicTask) event.getPayload()).getWifiAp();
                if (wifiAp != null) errorMsg += ", SSID = " + wifiAp.getSsid();
            }

            showErrorMessage(errorMsg, "Address = " + event.getAction());
            showConnectDialog(false);
            return;
        }

        startConnection(activity);
    }

    public final void startConnection(FragmentActivity activity) {
        // Without a login, the connect dialog is replaced by a short wait dialog, yet the steps
        // below still run.
        if (!PKApplication.isLoggedIn()) {
            showConnectDialog(false);
            showWaitDialog();
        }

        AphcamDevice device = this.aphcamDevice;
        if (device == null) {
            Logger2.logWarning();
            return;
        }

        ReadInfoOperation infoOperation = device.getInfoOperation();
        if (infoOperation == null) {
            Logger2.logWarning();
            return;
        }

        connectedUid = infoOperation.getUid();
        if (connectedUid == null) {
            Logger2.logWarning();
            return;
        }

        // The uid read from the device becomes the key for getConnection and for matching later
        // events.
        uartConnection = new LanDevice(connectedUid, "APHCAM", 0x03);
        DeviceListAdapter.updateDeviceInfo(uartConnection);
        Device connection = getConnection(connectedUid, uartConnection);
        // The connection starts only for a session id of 0 or more, and it needs the device
        // password.
        if (PKApplication.getSession().getSessionId() >= 0) {
            if (this.aphcamDevice.getPassword() == null) {
                Logger2.logWarning();
                return;
            }

            if (connection == null) return;
            connection.setResponseListener(null);
            // getBytes uses the platform default charset.
            connection.setMacBytes(this.aphcamDevice.getPassword().getBytes());
            connection.connect();
        }

        // Reached only when the guards above pass, so an early return keeps the previous attempt's
        // counters.
        retryCount = 0;
        requestSent = false;
    }
}
