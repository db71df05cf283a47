/*
 * Lets the user pick a kind of device to add and sends each choice to its setup screen by posting
 * FragmentTab events on EventBus. Three device-type lists loaded from resources feed one grid, and
 * taps on the group icons swap which list the grid shows. For type 5 it reads the phone's current
 * Wi-Fi SSID. It then scans the LAN until exactly one found device's UID matches the SSID suffix.
 * After that it follows connection and command events for that device until it can open the device
 * screen or must show a wait dialog. The connecting flag, retryCount, ipCamSsid and
 * connectedDevice carry that flow across the event handlers.
 */
package tw.evvedor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppBluetoothService;
import unnamed.BluetoothFragment;
import unnamed.CommandEvent;
import unnamed.ConnectionChangedEvent;
import unnamed.DeviceDraft;
import unnamed.DeviceFragmentFactory;
import unnamed.DeviceListAdapter;
import unnamed.DeviceTypeAdapter;
import unnamed.DeviceTypeAdapter.DeviceType;
import unnamed.DeviceTypeEvent;
import unnamed.Device;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentTab;
import androidx.fragment.app.FragmentActivity;
import unnamed.ImageCardDialog;
import unnamed.KeyboardHelper;
import unnamed.LanDevice;
import unnamed.Logger2;
import unnamed.PercentageDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastUtils;
import unnamed.WifiScanner;

public class FragmentAddNewDeviceHome extends BluetoothFragment {

    public ImageView mIvGateOpener;
    public ImageView mIvIpCamera;
    public ImageView mIvChowHub;
    public GridView mGridViewDeviceType;

    /**
     * The adapter is built over displayedDevices itself, so showDeviceList refills that same list
     * in place rather than replacing it. The adapter stays null until onViewCreated has run.
     */
    public DeviceTypeAdapter deviceAdapter = null;
    public List<DeviceType> gateOpenerDevices;
    public List<DeviceType> ipCameraDevices;
    public List<DeviceType> chowHubDevices;
    public List<DeviceType> displayedDevices;

    /**
     * SSID of the camera network the phone was on when the search began; the scan handler ignores
     * results while it is null.
     */
    public String ipCamSsid = null;
    /**
     * Camera matched by the LAN scan. The connection and command handlers act only on events whose
     * UID equals its UID, and it is cleared once a matching command event ends the flow.
     */
    public LanDevice connectedDevice = null;

    /**
     * True from the start of a scan until the search ends, so a repeated tap does not start a
     * second scan; retryCount counts the failed results within one attempt.
     */
    public boolean connecting = false;
    public int retryCount = 0;
    public ImageCardDialog pendingDialog = null;
    public PercentageDialogFragment waitDialog = null;

    public PercentageDialogFragment delayDialog = null;
    /**
     * Main-thread handler that runs dismissRunnable two seconds after showRetryDialog. The
     * runnable reads the delayDialog field, so it acts on whichever retry dialog is current when
     * it runs.
     */
    public Handler handler = new Handler();
    public Runnable dismissRunnable = () -> {
        if (delayDialog != null && delayDialog.isAdded()) {
            delayDialog.dismiss();
        }
    };

    public Unbinder unbinder = null;

    public FragmentAddNewDeviceHome() {
    }

    /**
     * Clears the view fields and click listeners set by the binding. The unbinder comes from
     * onCreateView, and unbinding a second time throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_device_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Events reach this fragment only between onStart and onStop. The isRegistered check is needed
     * because EventBus throws when a subscriber registers twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Keeps the flag and the base class's progress dialog in step: true shows the dialog, false
     * dismisses it.
     */
    public final void setConnecting(boolean connecting) {
        this.connecting = connecting;
        if (this.connecting) {
            showProgressDialog((DialogInterface.OnCancelListener) null);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Handles a choice from the device-type grid. Every type needs PKApplication to be ready, and
     * every type except 4 also needs Wi-Fi; if a check fails, a self-closing retry dialog appears
     * and nothing else happens. Types 1 to 3 open the pairing screen, type 5 starts the camera
     * search, and type 4 enables Bluetooth. Any other type does nothing after the checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceTypeEvent payload) {
        FragmentActivity activity = getHostActivity();
        if (null == activity) {
            Logger2.error();
            return;
        }

        DeviceType deviceType = payload.getDeviceType();

        // Type 4 is set up over Bluetooth and does not need Wi-Fi
        if (deviceType.getType() != 4) {
            if (!PKApplication.isReady() || !KeyboardHelper.isWifiConnected(activity)) {
                showRetryDialog();
                return;
            }
        }
        else {
            if ( !PKApplication.isReady() ) {
                showRetryDialog();
                return;
            }
        }

        switch (deviceType.getType()) {
            case 1:
            case 2:
            case 3:
                EventBus.getDefault().post(new FragmentTab(FragmentPkPair.newInstance(2), true));
                break;

            case 5:
                Context appContext = getContext();
                if (null == appContext) {
                    Logger2.error();
                    return;
                }

                // On Android, reading the current Wi-Fi SSID depends on location services. With
                // location off, the user is sent to the location settings and the search does not
                // start.
                if ( !KeyboardHelper.isLocationEnabled(appContext) ) {
                    Intent intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) ;
                    appContext.startActivity(intent);
                    break;
                }

                // Null when the phone is not on a network whose name starts with ChowCam. The card
                // asking the user to join that network is then shown, but not again while it is
                // still added.
                ipCamSsid = getChowCamSsid(appContext);
                if (null == ipCamSsid) {
                    if (null == pendingDialog || !pendingDialog.isAdded()) {
                        pendingDialog = ImageCardDialog.createImageCard(R.drawable.dialog_image_ipcam);
                        String template = getString(R.string.dialog_msg_connect_wifi_to_setup_chow_cam);
                        String appName = getString(R.string.app_name);
                        String message = String.format(template, appName);
                        pendingDialog.setTitle(getString(R.string.dialog_title_please_connect_to_chow_cam_first))
                                .setMessage(message)
                                .setPositiveButton(getString(R.string.dialog_btn_text_ok), null)
                                .show(getFragmentManager());
                    }
                    break;
                }

                // A new attempt resets the retry budget; the scan result arrives later through the
                // ScanResultEvent handler.
                if (!connecting) {
                    setConnecting(true);
                    retryCount = 0;
                    WifiScanner.startScan();
                }
                break;

            case 4:
                final AppBluetoothService bluetoothService = bluetoothViewModel;
                if (null == bluetoothService) {
                    Logger2.error();
                    return;
                }

                // Only a result of 0 leads on: the service is released for this activity before
                // the Bluetooth scan screen is pushed. Any other result is left to
                // handleStartActionStatus alone.
                final int result = bluetoothService.enable(activity);
                final String msg = null;
                final String act = "Init Bluetooth";
                handleStartActionStatus(msg, act, result);

                if (0 == result) {
                    bluetoothViewModel.release(activity);
                    EventBus.getDefault().post(new FragmentTab(new FragmentBluetoothDevSetupScan(), true));
                }
                break;
        }
    }

    /**
     * Shown when the camera could not be found or reached; the isAdded check keeps a single
     * instance on screen.
     */
    public final void showWaitDialog() {
        if (null != waitDialog && waitDialog.isAdded()) {
            return;
        }

        waitDialog = PercentageDialogFragment.createInstance();
        waitDialog.setTitle(getString(R.string.dialog_title_please_wait_chow_camera));
        waitDialog.show(getFragmentManager());
    }

    /**
     * Shows a short notice and posts dismissRunnable to close it after 2000 ms. The dismiss
     * listener removes that runnable, so after an early close a stale runnable cannot later close
     * a newer retry dialog that has replaced the field.
     */
    public final void showRetryDialog() {
        if ((delayDialog != null) && delayDialog.isAdded()) {
            return;
        }

        delayDialog = PercentageDialogFragment.createInstance();
        String dialogTitleRetry = getString(R.string.please_try_again_later).replace("\n", "");
        delayDialog.setTitle(dialogTitleRetry);
        delayDialog.setDimAmount(0.7f);
        delayDialog.setOnDismissListener((dialog) -> {
            handler.removeCallbacks(dismissRunnable);
        });
        delayDialog.show(getFragmentManager());
        handler.postDelayed(dismissRunnable, 2000);
    }

    /**
     * Returns the SSID only when it has at least seven characters and begins with ChowCam,
     * compared case-sensitively. For example, ChowCam_1A2B is returned, while Chow or HomeNet
     * gives null.
     */
    public final String getChowCamSsid(Context applicationContext) {
        String ssid = KeyboardHelper.getWifiSsid(this, applicationContext, 1);
        if (ssid == null || ssid.length() < 7) {
            return null;
        }

        if (!"ChowCam".equals(ssid.substring(0, 7))) {
            return null;
        }

        return ssid;
    }

    /**
     * Loads the three type lists and starts the grid on the gate-opener list. With no context
     * attached it returns before building the adapter, and showDeviceList then only logs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null) {
            Logger2.error();
            return;
        }

        gateOpenerDevices = DeviceType.createList(
            getContext(),
            getResources().obtainTypedArray(R.array.gate_opener_name)
        );

        ipCameraDevices = DeviceType.createList(
                getContext(),
                getResources().obtainTypedArray(R.array.ip_cam_name)
        );

        chowHubDevices = DeviceType.createList(
            getContext(),
            getResources().obtainTypedArray(R.array.chow_hub_name)
        );

        displayedDevices = new ArrayList<>();

        displayedDevices.addAll(gateOpenerDevices);
        deviceAdapter = new DeviceTypeAdapter(getContext(), displayedDevices);
        mGridViewDeviceType.setAdapter(deviceAdapter);
    }

    /**
     * Reached through the binding's click listeners on both the icon and the label of each group.
     * The hub group leaves the grid as it is; it runs the same readiness checks as device types 1
     * to 3 and opens the same pairing screen.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_gate_opener:
            case R.id.tv_gate_opener:
                showDeviceList(gateOpenerDevices);
                break;
            case R.id.iv_ip_camera:
            case R.id.tv_ip_camera:
                showDeviceList(ipCameraDevices);
                break;

            case R.id.iv_chow_hub:
            case R.id.tv_chow_hub:
                FragmentActivity activity = getHostActivity();
                if (null == activity) {
                    Logger2.error();
                    return;
                }

                if ( !PKApplication.isReady() || !KeyboardHelper.isWifiConnected(activity) ) {
                    showRetryDialog();
                    return;
                }
                EventBus.getDefault().post(new FragmentTab(FragmentPkPair.newInstance(2), true));
                break;
        }
    }

    /**
     * Copies the chosen list into displayedDevices and redraws the grid. The icon highlight
     * compares references, so it relies on callers passing the field lists themselves; the hub
     * icon is not changed here.
     */
    public final void showDeviceList(List<DeviceType> devices) {
        if (null == deviceAdapter) {
            Logger2.error();
            return;
        }

        displayedDevices.clear();
        displayedDevices.addAll(devices);
        deviceAdapter.notifyDataSetChanged();

        mIvGateOpener.setImageResource(devices == gateOpenerDevices ? R.drawable.dt_icon_motor_pressed : R.drawable.dt_icon_motor_default);
        mIvIpCamera.setImageResource(devices == ipCameraDevices ? R.drawable.dt_icon_ipcam_pressed : R.drawable.dt_icon_ipcam_default);
    }

    /**
     * Reacts to a LAN scan result only while connecting with a known camera SSID. A miss shows the
     * current Wi-Fi RSSI in a toast and scans again. After the sixth miss (retryCount 6 > 5) it
     * logs, shows the wait dialog and stops, so one attempt makes at most six scans. A match is
     * stored in connectedDevice and refreshed in the device list, and connection and command
     * events take over from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiScanner.ScanResultEvent payload) {
        if (connecting && ipCamSsid != null) {
            final LanDevice lanDevice = matchIpCamera(ipCamSsid, payload.getDevices());
            if (lanDevice == null || payload.getDevices() == null) {
                Context ctx = getContext();
                if (ctx != null) {
                    WifiInfo wifiInfo = KeyboardHelper.getWifiInfo(ctx);
                    if (wifiInfo != null) {
                        Toast toast = ToastUtils.makeText(getContext()
                                , "Connection WIFI Rssi = " + wifiInfo.getRssi()
                                , "mIPCamSsid = " + ipCamSsid
                                , Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                ++retryCount;
                int MAX_RETRY_COUNT = 5;
                if (retryCount > MAX_RETRY_COUNT) {
                    int size = payload.getDevices() == null ? 0 : payload.getDevices().size();
                    Logger2.error(String.format("Cannot found the ssid %s, device list size = %s ",this.ipCamSsid,  size));
                    showWaitDialog();
                    setConnecting(false);
                } else {
                    WifiScanner.startScan();
                }
            } else {
                connectedDevice = lanDevice;
                setConnecting(false);

                DeviceListAdapter.refreshDevice(lanDevice, false);
            }
        }
    }

    /**
     * Acts only on events for connectedDevice's UID. The connection comes from the stored draft
     * when the app already has one for this UID, otherwise from
     * PKApplication.getOrCreateConnection. Statuses 1002 and 1003 call notifyIfOnline for event
     * types 1 and 2, statuses 1004 to 1006 show the status in a toast, and any other status is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent payload) {
        Logger2.debug(String.format("[PtConnectionEvent] Uid = %s, Type = %s", payload.getUid(), String.valueOf(payload.getType())));

        final String uid = payload.getUid();
        final LanDevice ipCamera = connectedDevice;
        if (ipCamera == null) return;
        if (!uid.equals(ipCamera.getUid())) return;

        final DeviceDraft draft = PKApplication.getSmartDevice(uid);
        final Device device;
        if (null != draft) {
            device = draft.getConnection();
        } else {
            final String pin = ipCamera.getPassword();
            device = PKApplication.getOrCreateConnection(uid, ipCamera.getDeviceType());
        }

        // Connection states range from 1002 to 1006
        switch (device.getStatus()) {
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            {
                if (device.getStatus() == 1002 || device.getStatus() == 1003) {
                    if (payload.getType() == 1 || payload.getType() == 2) {
                        device.notifyIfOnline();
                    }
                } else {
                    final String text = "Connection Status: " + device.getStatus();
                    MainActivity.showToast(text);
                }
            }
            default:
                break;
        }
    }

    /**
     * Ends the camera flow on the first matching command for connectedDevice: type 0 when a draft
     * exists for the UID, type 2 when not. It clears connectedDevice so later events are ignored
     * and hides the progress dialog. If the connection status is 1002 or 1003 it opens the device
     * screen built with the camera's password; any other status shows the wait dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent payload) {
        final String cmd = payload.getCommand();
        final String uid = payload.getUid();

        Logger2.debug(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s", cmd, uid, String.valueOf(payload.getType())));
        final LanDevice ipCamera = connectedDevice;
        if (ipCamera == null) return;
        if (!uid.equals(ipCamera.getUid())) return;
        final String pin = ipCamera.getPassword();

        final DeviceDraft draft = PKApplication.getSmartDevice(uid);
        final Device device;
        if (null != draft) {
            device = draft.getConnection();
        } else {
            device = PKApplication.getOrCreateConnection(uid, ipCamera.getDeviceType());
        }

        // A camera new to the app goes on once its device info is read (type 2), to be added then.
        if (payload.getType() == (null != draft ? 0 : 2)) {
            connectedDevice = null;
            setConnecting(false);

            final int state = device.getStatus();
            switch (state) {
                case 1002:
                case 1003:
                {
                    EventBus.getDefault().post(new FragmentTab(DeviceFragmentFactory.create(uid, pin, device), true));
                    break;
                }
                default:
                {
                    showWaitDialog();
                    break;
                }
            }
        }
    }

    /**
     * Accepts exactly one LAN search result; finding none shows a toast, finding several is
     * logged, and both give null. The key is the SSID after its first eight characters, which must
     * be ChowCam_ or ChowCam-, and it must equal the start of the found UID. For example,
     * ChowCam_1A2B gives key 1A2B, which matches UID 1A2BXYZ. ChowCamX passes getChowCamSsid but
     * yields null here.
     */
    public final LanDevice matchIpCamera(String camSsid, ArrayList<st_LanSearchInfo2> devices) {
        if (devices == null || devices.size() < 1) {
            Toast.makeText(getContext(), "Not found device, please Re-Try.", Toast.LENGTH_LONG).show();
            return null;
        }

        if (devices.size() > 1) {
            Logger2.error("Not only find one IPCam device via LanSearch");
            return null;
        }

        LanDevice lanDevice = LanDevice.fromLanSearchInfo(devices.get(0), true);
        if (lanDevice == null) {
            return null;
        }

        String uid = lanDevice.getUid();
        String deviceKey = null;
        if (camSsid.startsWith("ChowCam_")) {
            deviceKey = camSsid.substring(8);
        } else if (camSsid.startsWith("ChowCam-")) {
            deviceKey = camSsid.substring(8);
        } else {
            Logger2.error();
            return null;
        }

        String targetUid = uid.substring(0, deviceKey.length());
        if (targetUid.equals(deviceKey)) {
            return lanDevice;
        } else {
            Logger2.error(String.format("Invalid IPCAM Uid, uid = %s", uid));
            return null;
        }
    }
}
