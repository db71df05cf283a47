/*
 * Lets the user pick or type Wi-Fi credentials and sends them to one device found by the UID in
 * the fragment arguments. onCreateView binds the views and checks the connection;
 * restartConnection hides the list, arms a 30-second timeout and asks the connection for its Wi-Fi
 * list, which comes back as a WifiListEvent that fills the adapter. The connect and save buttons
 * both end in connectWithCredentials, which sends the config and shows a progress dialog whose
 * tick listener counts retries against getRetryLimit. Connection-change and disconnect events
 * restart the scan or reconnect, and the bus subscription lasts from onResume to onPause.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;

public class WifiConfigFragment extends Fragment {
    /**
     * Read from the "Uid" argument in onCreateView; while it is null, ensureConnection returns
     * false on every call.
     */
    public String uid = null;

    public boolean passwordVisible = false;

    public Context context = null;

    /**
     * Taken from the device handle the first time ensureConnection finds it null, and kept after
     * that, since that is the only place it is assigned.
     */
    public Device connection = null;

    public ListView wifiList = null;

    public LinearLayout loadingLayout = null;

    public TextView statusText = null;

    public EditText ssidField = null;

    public EditText authField = null;

    public EditText passwordField = null;

    public Button connectButton = null;

    public ImageView passwordToggle = null;

    public Button saveButton = null;

    public ConstraintLayout rootLayout = null;

    /**
     * Replaced on each WifiListEvent; it stays null until the first list arrives, which the
     * connect button and the timeout both check for.
     */
    public DeviceItemAdapter adapter = null;

    public Handler handler = new Handler();

    // Rescans when no network has been picked from the list in time
    public Runnable timeoutTask = () -> {
        DeviceItemAdapter deviceItemAdapter = this.adapter;
        if (deviceItemAdapter != null && deviceItemAdapter.wasItemClicked()) {
            return;
        }
        // restartConnection posts this task again, so it repeats every 30 seconds until an item is
        // clicked, onPause removes it or connectWithCredentials cancels it.
        restartConnection();
    };

    public ConnectProgressDialog progressDialog = null;
    /**
     * Set once the tick listener has used up its retries; from then on ticks reconnect instead of
     * counting, and connection-change events are handled even while the dialog shows.
     */
    public boolean timedOut = false;
    /**
     * Counts ticks seen while the status is not 1002; reset to 0 only when a new dialog is
     * created.
     */
    public int retryCount = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemSelectedEvent itemSelectedEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiListEvent wifiListEvent) {
        ArrayList<WifiScanResult> results = wifiListEvent.getResults();
        // With no results, the loading view stays up and the old adapter is kept.
        if (results == null) {
            return;
        }
        // Strongest signal first
        Collections.sort(results, (first, second) -> second.signal - first.signal);
        // 8 and 0 are View.GONE and View.VISIBLE, so the spinner hides and the list and connect
        // button show; the event's list was sorted in place, so signals 40, 70, 55 arrive in the
        // adapter as 70, 55, 40.
        this.loadingLayout.setVisibility(8);
        this.wifiList.setVisibility(0);
        this.connectButton.setVisibility(0);
        DeviceItemAdapter newAdapter = new DeviceItemAdapter(this.context, results);
        this.adapter = newAdapter;
        this.wifiList.setAdapter(newAdapter);
    }

    public static boolean isConnected(Device device) {
        return device != null && device.isOnline();
    }

    /**
     * Returns null for a null or offline device, so callers must check the result; the UID travels
     * in the "Uid" argument that onCreateView reads.
     */
    public static WifiConfigFragment newInstance(Device device) {
        if (!isConnected(device)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Uid", device.getUID());
        WifiConfigFragment wifiConfigFragment = new WifiConfigFragment();
        wifiConfigFragment.setArguments(bundle);
        return wifiConfigFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // A pending refresh for this UID triggers a rescan before the bus registration below.
        if (PKApplication.needsRefresh(this.uid)) {
            resetIfMatchingUid(this.uid);
        }
        // The guard stops a repeated onResume from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A false result, from a missing UID or handle, an offline connection or a failed
        // reconnect, is reported with a RefreshEvent.
        if (!ensureConnection()) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        // Removing the timeout first keeps a rescan from firing while the fragment is paused.
        this.handler.removeCallbacks(this.timeoutTask);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    /**
     * Returns true only when the cached connection has status 1002 and is online; for any other
     * status it returns whatever handle.reconnect() reports, and a null UID or unknown device
     * gives false without touching the connection.
     */
    public final boolean ensureConnection() {
        if (this.uid == null) {
            Logger2.warn();
            return false;
        }
        DeviceDraft handle = PKApplication.getSmartDevice(this.uid);
        if (handle == null) {
            Logger2.warn();
            return false;
        }
        if (this.connection == null) {
            this.connection = handle.getConnection();
        }
        if (this.connection.getStatus() == 1002) {
            if (!this.connection.isOnline()) {
                Logger2.warn();
                return false;
            }
            return true;
        }
        return handle.reconnect();
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(2131623942, menu);
    }

    public int getRetryLimit() {
        // Sets the tick listener's retry budget: 15 ticks for an RdtConnection, 5 for any other
        // connection.
        return this.connection instanceof RdtConnection ? 15 : 5;
    }

    public String getConnectingMessage() {
        return getString(2131821339);
    }

    public void restartConnection() {
        if (this.connection == null) {
            Logger2.warn();
            return;
        }
        this.wifiList.setVisibility(8);
        this.loadingLayout.setVisibility(0);
        EventBus.getDefault().post(new StateEvent(getConnectingMessage()));
        // Removing before posting keeps at most one timeout pending, so each call pushes the
        // deadline 30 seconds out.
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, 30000L);
        // The result of ensureConnection is ignored; the status check that follows decides whether
        // the list request goes out, so at any status but 1002 the loading view stays up until an
        // event or the timeout acts.
        ensureConnection();
        if (this.connection.getStatus() != 1002) {
            return;
        }
        this.connection.requestWifiList();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(2131558509, viewGroup, false);
        // uid is cleared first, so a missing argument bundle leaves it null rather than holding an
        // earlier value.
        this.uid = null;
        if (getArguments() != null) {
            this.uid = getArguments().getString("Uid", null);
        }
        if (this.uid == null) {
            Logger2.warn();
        }
        this.context = layoutInflater.getContext();
        this.wifiList = inflate.findViewById(R.id.wifis);
        this.loadingLayout = inflate.findViewById(R.id.loading);
        this.rootLayout = inflate.findViewById(R.id.rootLayout);
        this.statusText = inflate.findViewById(R.id.status);
        this.ssidField = inflate.findViewById(R.id.ssid);
        this.authField = inflate.findViewById(R.id.auth);
        this.passwordField = inflate.findViewById(R.id.password);
        this.connectButton = inflate.findViewById(R.id.connect);
        if (!ensureConnection()) {
            EventBus.getDefault().post(new RefreshEvent());
        }
        ImageView imageView = inflate.findViewById(R.id.passwordNumberPad);
        this.passwordToggle = imageView;
        imageView.setOnClickListener(view -> {
            if (this.passwordVisible) {
                this.passwordVisible = false;
                this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                return;
            }
            this.passwordVisible = true;
            this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        });
        Button button = inflate.findViewById(R.id.save);
        this.saveButton = button;
        // The save button sends whatever the three text fields hold, without using the list
        // selection.
        button.setOnClickListener(view -> {
            String ssid = this.ssidField.getText().toString();
            String auth = this.authField.getText().toString();
            String password = this.passwordField.getText().toString();
            connectWithCredentials(new WifiScanResult(ssid, auth, password));
        });
        this.connectButton.setOnClickListener(view -> {
            if (this.adapter == null) {
                return;
            }
            WifiScanResult selected = this.adapter.getSelectedItem();
            if (selected == null) {
                return;
            }
            // The adapter is redrawn before the chosen network's credentials go out.
            this.adapter.notifyDataSetChanged();
            connectWithCredentials(selected);
        });
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item other than 2131361870 is forwarded as a CodeMessage carrying its id and the
        // UID, then passed to the base class; that one item rescans and is reported as handled.
        if (menuItem.getItemId() != 2131361870) {
            EventBus.getDefault().post(new CodeMessage(menuItem.getItemId(), this.uid));
            return super.onOptionsItemSelected(menuItem);
        }
        restartConnection();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent connectionChangedEvent) {
        Device device = this.connection;
        if (device == null) {
            Logger2.warn();
            return;
        }
        Logger2.debug(String.format("PtConnectionEvent event(Uid = %s, type = %s), connection(Uid = %s, status = %s)", connectionChangedEvent.getUid(), Integer.valueOf(connectionChangedEvent.getType()), this.connection.getUID(), String.valueOf(this.connection.getStatus())));
        // Events for other devices are ignored; the comparison uses the cached connection's UID.
        if (!device.getUID().equals(connectionChangedEvent.getUid())) {
            return;
        }
        Dialog dialog = this.progressDialog;
        // While the progress dialog is up and retries remain, connection changes are left to the
        // tick listener.
        if (dialog == null || !dialog.isShowing() || this.timedOut) {
            // The switch reads the cached connection's status, not the event's type, which is only
            // logged.
            switch (this.connection.getStatus()) {
                case 1000:
                case 1001:
                    return;
                // Unlisted statuses reconnect through the device handle, just as 1003 to 1005 do.
                default:
                    Logger2.debug("mIConnection.restartSess.");
                    DeviceDraft handle = PKApplication.getSmartDevice(connectionChangedEvent.getUid());
                    if (handle == null) {
                        return;
                    }
                    handle.reconnect();
                    return;
                case 1002:
                    // At status 1002 any dialog is closed, and the list is requested again only if
                    // the loading view is still visible, so a list already on screen is not
                    // replaced.
                    ConnectProgressDialog connectProgressDialog = this.progressDialog;
                    if (connectProgressDialog != null) {
                        connectProgressDialog.dismiss();
                        this.progressDialog = null;
                    }
                    if (this.loadingLayout.getVisibility() != 0) {
                        return;
                    }
                    restartConnection();
                    return;
                case 1003:
                case 1004:
                case 1005:
                    Logger2.debug("mIConnection.restartSess.");
                    DeviceDraft handle2 = PKApplication.getSmartDevice(connectionChangedEvent.getUid());
                    if (handle2 == null) {
                        return;
                    }
                    handle2.reconnect();
                    return;
                case 1006:
                    Logger2.debug("syncConnectionToConnected.");
                    ensureConnection();
                    return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisconnectEvent disconnectEvent) {
        Device device = this.connection;
        if (device == null) {
            Logger2.warn();
            return;
        }
        Logger2.debug(String.format("PtDisconnectEvent event(Uid = %s, type = %s), connection(Uid = %s, status = %s)", disconnectEvent.getUid(), Integer.valueOf(disconnectEvent.getReason()), this.connection.getUID(), String.valueOf(this.connection.getStatus())));
        if (!device.getUID().equals(disconnectEvent.getUid())) {
            return;
        }
        Dialog dialog = this.progressDialog;
        // A disconnect restarts the scan only when no dialog is showing and the loading view is
        // visible; during a credential send, the tick listener handles it.
        if ((dialog == null || !dialog.isShowing()) && this.loadingLayout.getVisibility() == 0) {
            restartConnection();
        }
    }

    /**
     * str must not be null, since equals is called on it; any other UID is ignored.
     */
    public void resetIfMatchingUid(String str) {
        if (!str.equals(this.uid)) {
            return;
        }
        restartConnection();
    }

    public final void connectWithCredentials(WifiScanResult wifiScanResult) {
        // encryptName and bssid are checked as well, so a result missing either is dropped with
        // only a warning.
        if (wifiScanResult.ssid == null || wifiScanResult.encryptName == null || wifiScanResult.bssid == null) {
            Logger2.warn();
            return;
        }
        Logger2.debug(String.format("mSSID = %s, mAUTH = %s, mPassword = %s", wifiScanResult.ssid, wifiScanResult.encryptName, "***"));
        // An empty SSID shows a short toast (duration 0 is Toast.LENGTH_SHORT) and sends nothing.
        if (wifiScanResult.ssid.isEmpty()) {
            Toast.makeText(this.context, getString(2131821412), 0).show();
            return;
        }
        ensureConnection();
        // Sending needs status 1002 after ensureConnection; otherwise the call returns without any
        // message.
        if (this.connection == null || this.connection.getStatus() != 1002) {
            return;
        }
        // Cancelling the timeout keeps a rescan from hiding the list while the device applies the
        // config.
        this.handler.removeCallbacks(this.timeoutTask);
        this.connection.sendWifiConfig(wifiScanResult);
        Dialog dialog = this.progressDialog;
        // A second send while the dialog is showing reuses that dialog and keeps its retry count
        // and timeout state.
        if (dialog == null || !dialog.isShowing()) {
            this.timedOut = false;
            this.retryCount = 0;
            ConnectProgressDialog connectProgressDialog = new ConnectProgressDialog(this.context, 2131886295, 2131820713, 60);
            this.progressDialog = connectProgressDialog;
            connectProgressDialog.setOnTickListener(secs -> {
                Logger2.debug(String.format("secs = %s, connection(Uid = %s, status = %s)", String.valueOf(secs), this.connection.getUID(), String.valueOf(this.connection.getStatus())));
                // For a non-Rdt connection that never reaches 1002, ticks one to five raise
                // retryCount to 5, the sixth sets timedOut, and every later tick with a status
                // above 1003 asks the handle to reconnect.
                if (!this.timedOut) {
                    if (this.connection.getStatus() == 1002) {
                        // At status 1002, an RdtConnection has its firmware version cleared and
                        // device info requested; any other connection does nothing on that tick.
                        if (this.connection instanceof RdtConnection) {
                            this.connection.clearFirmwareVersion();
                            ((RdtConnection) this.connection).ensureDeviceInfo();
                            return 0;
                        }
                        return 0;
                    } else if (this.retryCount >= getRetryLimit()) {
                        this.timedOut = true;
                        return 0;
                    } else {
                        this.retryCount++;
                        return 0;
                    }
                } else if (this.connection.getStatus() <= 1003) {
                    return 0;
                } else {
                    DeviceDraft handle = PKApplication.getSmartDevice(this.connection.getUID());
                    if (handle == null) {
                        Logger2.warn();
                        return 0;
                    }
                    handle.reconnect();
                    return 0;
                }
            });
            // Dismissal posts a RefreshEvent whatever the status; only an RdtConnection at 1002
            // also refreshes device info first.
            this.progressDialog.setOnDismissListener(dialogInterface -> {
                Device device = this.connection;
                if (device == null) {
                    Logger2.warn();
                } else if (device.getStatus() == 1002) {
                    if (this.connection instanceof RdtConnection) {
                        this.connection.clearFirmwareVersion();
                        ((RdtConnection) this.connection).ensureDeviceInfo();
                    }
                    EventBus.getDefault().post(new RefreshEvent());
                } else {
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
            // Back presses cannot close the dialog; the ConnectionChangedEvent handler dismisses
            // it at status 1002.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }
}
