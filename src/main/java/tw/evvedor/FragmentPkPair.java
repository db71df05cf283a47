/*
 * Runs a LAN scan for devices and shows the results as a grouped list, beside a form with the
 * current Wi-Fi SSID and a password field. onCreateView reads the mode argument: mode 1 or any
 * unknown value starts a scan with a 30 s timeout, and mode 2 shows the form unless a scan is
 * already running. Scan results arrive as ScanResultEvent on the main thread and go to
 * showDevices, which sorts them, builds a new adapter and clears the static searching flag that
 * beginSearch sets. The bus subscription lasts from onCreateView until onDestroyView.
 */
package tw.evvedor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ConnectClickListener;
import unnamed.LanDeviceGroupAdapter;
import unnamed.KeyboardHelper;
import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.PairRunnable;
import unnamed.RefreshEvent;
import unnamed.LanRefreshListener;
import unnamed.SignalStrengthComparator;
import unnamed.StateEvent;
import unnamed.WifiScanner;

/**
 * Pairs a PK device: searches the LAN for devices and collects the Wi-Fi credentials.
 */
public class FragmentPkPair extends Fragment {

    /**
     * Flipped by the password toggle's click handler to choose between masked and plain text.
     */
    public boolean passwordVisible = false;
    public ConstraintLayout contentLayout = null;
    public LinearLayout progressLayout = null;
    public SwipeRefreshLayout swipeRefresh = null;
    public RelativeLayout rootLayout = null;
    public ListView deviceList = null;
    /**
     * Set from the inflater in onCreateView. Nearly every other method reads it.
     */
    public Context appContext = null;
    /**
     * Null until the first non-null scan result. showDevices replaces it with a new adapter on
     * each result.
     */
    public LanDeviceGroupAdapter deviceAdapter = null;
    public Button nextButton = null;
    public TextView wifiInfoText = null;
    /**
     * Static, so one flag is shared by every instance. onDestroyView() resets it so a later instance can scan
     * again.
     */
    public static Boolean searching = false;
    public EditText ssidInput;
    public EditText passwordInput;
    /**
     * Mode read from arguments in onCreateView: 1 searches, 2 shows the form.
     */
    public int viewState;
    public String headerText;
    public ImageView passwordToggle;
    public int rssi;
    public Handler handler = new Handler();
    /**
     * Posted 30 s after a search starts. It is removed before every repost and in onPause(), so at most
     * one is pending.
     */
    public Runnable timeoutTask = new PairRunnable(this);
    /**
     * Stays "No Signals" until a Wi-Fi connection is read. An RSSI of -80 or lower leaves the
     * previous text unchanged.
     */
    public String signalQuality = "No Signals";
    /**
     * Passed to every adapter that showDevices creates.
     */
    public List<String> pairedNames = new ArrayList<>();
    /**
     * Orders scan results in place in showDevices before the adapter is built.
     */
    public Comparator<st_LanSearchInfo2> signalComparator = new SignalStrengthComparator(this);

    public FragmentPkPair() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the registration made in onCreateView. Because it follows the view and not resume
        // and pause, results still arrive while the fragment is paused.
        EventBus.getDefault().unregister(this);
        searching = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the SSID only when location is already on. With location off, updateWifiSsid
        // would open the location settings screen on every resume.
        if (contentLayout.getVisibility() == View.VISIBLE && KeyboardHelper.isLocationEnabled(appContext)) {
            updateWifiSsid(appContext);
        }

    }

    @Override
    public void onPause() {
        // Cancels the pending timeout and stops the adapter's search, so neither acts while the
        // fragment is paused.
        handler.removeCallbacks(timeoutTask);
        if (deviceAdapter != null) {
            deviceAdapter.stopSearch();
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiScanner.ScanResultEvent event) {
        showDevices(event.getDevices());
    }

    /**
     * Shows the form right away unless a scan is running; in that case the scan result decides
     * what appears.
     */
    public final void refreshIfNotSearching() {
        if (searching) return;
        showDeviceList();
    }

    /**
     * Switches to the refresh view, starts a scan unless one is already running, and re-arms the
     * single 30 s timeout.
     */
    public final void startSearch() {
        handler.removeCallbacks(timeoutTask);
        contentLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        beginSearch();
        handler.postDelayed(timeoutTask, 30000);
    }

    public void beginSearch() {
        // The static flag lets only one scan run across all instances. A call while one is running
        // changes nothing.
        if (!searching) {
            searching = true;
            contentLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            WifiScanner.startScan();
        }
    }

    /**
     * Reached through triggerSearchRestart. It replaces any pending timeout with a new 30 s one.
     */
    public final void restartSearchTimer() {
        handler.removeCallbacks(timeoutTask);
        // Searches again only if the adapter exists and no device is connecting. The timer is
        // re-armed in either case.
        if (deviceAdapter != null && !deviceAdapter.isConnecting()) {
            beginSearch();
        }
        handler.postDelayed(timeoutTask, 30000);
    }

    /**
     * Posts the header text, then, only while Wi-Fi is connected, reads the RSSI and grades it.
     * Example: -55 is not above -50 but is above -60, so the grade is "Good".
     */
    public final void updateWifiInfo() {
        EventBus.getDefault().post(new StateEvent(headerText));
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectedInfo = wifiManager.getConnectionInfo();
            rssi = connectedInfo.getRssi();
            WifiManager.calculateSignalLevel(rssi, 5);
            if (rssi > -50)
                signalQuality = "Excellent";
            else if (rssi > -60)
                signalQuality = "Good";
            else if (rssi > -70)
                signalQuality = "Fair";
            else if (rssi > -80)
                signalQuality = "Weak";
            // A connection info refreshes the SSID field and text; otherwise the text says no
            // signals were found. When Wi-Fi is not connected, the form is left as it was.
            if (connectedInfo != null) {
                updateWifiSsid(appContext);
            } else {
                wifiInfoText.setText(getString(R.string.no_signals_found));
            }
        }
    }

    public void showDeviceList() {
        // Hide Progress Bar
        swipeRefresh.setVisibility(View.GONE);
        // Get WiFi Name and Status
        updateWifiInfo();
        // Show Content Layout
        contentLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundColor));
    }

    /**
     * Called after results arrive. It hides the form and shows the swipe layout that holds the
     * device list.
     */
    public void showRefreshLayout() {
        contentLayout.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundColor));
    }

    /**
     * The "View Created To" key is read back in onCreateView: 1 starts a scan and 2 shows the
     * form.
     */
    public static FragmentPkPair newInstance(int viewAssign) {
        // 1. Create a new component accept arguments from outside
        // 2. Set the arguments
        Bundle args = new Bundle();
        args.putInt("View Created To", viewAssign);

        FragmentPkPair fragmentPkPair = new FragmentPkPair();
        fragmentPkPair.setArguments(args);
        return fragmentPkPair;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    // Static accessors for the listener and runnable classes
    public static void triggerSearchRestart(FragmentPkPair fragmentPkPair) { fragmentPkPair.restartSearchTimer();}
    public static SwipeRefreshLayout getSwipeRefresh(FragmentPkPair fragmentPkPair) { return fragmentPkPair.swipeRefresh; }
    public static EditText getSsidInput(FragmentPkPair fragmentPkPair) { return fragmentPkPair.ssidInput; }
    public static EditText getPasswordInput(FragmentPkPair fragmentPkPair) { return fragmentPkPair.passwordInput; }
    public static Context getAppContext(FragmentPkPair fragmentPkPair) { return fragmentPkPair.appContext; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_pk_pair, container, false);
        // Stored once here and then used by the listeners, the scan code and updateWifiSsid.
        appContext = inflater.getContext();

        headerText = getString(R.string.setup_mode_headline, getString(R.string.keyboard));
        rootLayout = rootView.findViewById(R.id.rootLayout);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        swipeRefresh = (SwipeRefreshLayout)  rootView.findViewById(R.id.pull_to_refresh);
        // The listener gets this fragment, which exposes triggerSearchRestart for restarting the
        // scan and timer.
        swipeRefresh.setOnRefreshListener(new LanRefreshListener(this));
        deviceList = rootView.findViewById(R.id.deviceList);

        progressLayout = rootView.findViewById(R.id.progressLayout);

        nextButton = rootView.findViewById(R.id.btn_pk_connect);
        nextButton.setOnClickListener(new ConnectClickListener(this));

        ssidInput = rootView.findViewById(R.id.et_pk_ssid);
        passwordInput = rootView.findViewById(R.id.et_pk_password);
        passwordToggle = rootView.findViewById(R.id.password_toggle);
        passwordToggle.setOnClickListener(v -> {
            if (passwordVisible) {
                passwordVisible = false;
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.ic_password_toggle_hide);
            } else {
                passwordVisible = true;
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordToggle.setImageResource(R.drawable.ic_password_toggle_show);
            }
        });

        wifiInfoText = rootView.findViewById(R.id.wifiInfoText);

        // set Search or refresh;
        if (getArguments() != null) {
            viewState = getArguments().getInt("View Created To", 0);
        } else {
            viewState = 1;
        }

        switch (viewState) {
            case 1:
                startSearch();
                break;
            case 2:
                refreshIfNotSearching();
                break;
            default:
                Logger2.logUnexpected();
                startSearch();
                break;
        }

        // Register for bus events
        EventBus.getDefault().register(this);

        return rootView;
    }

    /**
     * With location off, this opens the location settings screen and treats the SSID as unknown.
     * An unknown SSID disables the connect button and the password field and shows "<unknown
     * ssid>". The SSID field is always left disabled, so it only shows the network in use.
     */
    public final void updateWifiSsid(Context appContext) {
        String ssid;
        if (!KeyboardHelper.isLocationEnabled(appContext)) {
            Intent gpsSetting = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            appContext.startActivity(gpsSetting);
            ssid = null;
        } else {
            // onRequestPermissionsResult calls this method again for request code 1, the same code
            // passed here.
            ssid = KeyboardHelper.getWifiSsid(this, appContext, 1);
        }
        if (ssid == null) {
            nextButton.setEnabled(false);
            passwordInput.setEnabled(false);
            ssid = "<unknown ssid>";
        } else {
            nextButton.setEnabled(true);
            passwordInput.setEnabled(true);
        }
        ssidInput.setText(ssid);
        ssidInput.setEnabled(false);
        wifiInfoText.setText(getString(R.string.connected_to_with_signal, getString(R.string.wifi), ssid));
    }

    // MAIN THREAD;
    public final void showDevices(ArrayList<st_LanSearchInfo2> devices) {
        // Receive the event command
        if (searching && getActivity() != null) {
            if (devices == null) {
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                Collections.sort(devices, signalComparator);
                // Stop auto refresh
                if (deviceAdapter != null) {
                    deviceAdapter.stopSearch();
                }
                progressLayout.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);
                List<LanDeviceGroupAdapter.ListItem> records = new ArrayList<LanDeviceGroupAdapter.ListItem>();
                // The list starts with a header row, followed by up to three group rows with ids
                // 1, 2 and 3.
                records.add(new LanDeviceGroupAdapter.ListItem(getString(R.string.my_TPK)));
                String moreTpk100 = getString(R.string.more_TPK_100);
                String moreTpk90 = getString(R.string.more_TPK_90);
                String moreTpk70 = getString(R.string.more_TPK_70);
                // A group is enabled when its resource integer differs from the "not available"
                // integer. Example: if bridge_enable_tpk90 equals that value, group 2 is left out
                // even when its label is non-empty.
                boolean enableTpk100 = appContext.getResources().getInteger(R.integer.bridge_enable_tpk100) != appContext.getResources().getInteger(R.integer.bridge_ssid_not_avalible);
                boolean enableTpk90 = appContext.getResources().getInteger(R.integer.bridge_enable_tpk90) != appContext.getResources().getInteger(R.integer.bridge_ssid_not_avalible);
                boolean enableTpk70 = appContext.getResources().getInteger(R.integer.bridge_enable_tpk70) != appContext.getResources().getInteger(R.integer.bridge_ssid_not_avalible);
                if (enableTpk100 && !moreTpk100.isEmpty()) {
                    records.add(new LanDeviceGroupAdapter.GroupItem(appContext, moreTpk100, 1));
                }
                if (enableTpk90 && !moreTpk90.isEmpty()) {
                    records.add(new LanDeviceGroupAdapter.GroupItem(appContext, moreTpk90, 2));
                }
                if (enableTpk70 && !moreTpk70.isEmpty()) {
                    records.add(new LanDeviceGroupAdapter.GroupItem(appContext, moreTpk70, 3));
                }
                // A new adapter is built for every result, and the sorted list is passed as an
                // array.
                deviceAdapter = new LanDeviceGroupAdapter(appContext, records,
                        devices.toArray(new st_LanSearchInfo2[devices.size()]), pairedNames);
                deviceList.setAdapter(deviceAdapter);
                showRefreshLayout();
            }
        }
        // Cleared even when the result is ignored because getActivity() is null, so a late result cannot
        // leave a scan marked as running.
        searching = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A grant for request code 1 reads the SSID again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1:
                    updateWifiSsid(appContext);
                    break;
                default:
                    break;
            }
        }
    }
}
