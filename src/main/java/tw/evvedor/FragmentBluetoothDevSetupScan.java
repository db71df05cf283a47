/*
 * Lists nearby Bluetooth devices that pass AphcamDevice.isAphcamDevice and takes a tapped device
 * through a chain of requests driven by EventBus results. A tap stores the address in
 * pendingAddress and starts the first request. Each ActionEvent is routed by its payload type to a
 * handler, which checks the result code, issues the next request on bluetoothViewModel and clears
 * pendingAddress when a step fails. A successful ReadInfoOperation posts a FragmentTab for
 * FragmentBluetoothDevSetupPin and ends the chain. While pendingAddress is non-null, taps and
 * pull-to-refresh are ignored, so one device is handled at a time.
 */
package tw.evvedor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.gdpr.WrapContentHeightGridView;

import unnamed.AphcamDevice;
import unnamed.AppBluetoothService;
import unnamed.AppBluetoothService.ActionEvent;
import unnamed.AppBluetoothService.DiscoveryEvent;
import unnamed.BleConnection;
import unnamed.BluetoothFragment;
import unnamed.BluetoothDeviceAdapter;
import unnamed.ConnectOperation;
import unnamed.FragmentTab;
import androidx.fragment.app.FragmentActivity;
import unnamed.Logger2;
import unnamed.OpenNotificationOperation;
import unnamed.Operation;
import org.greenrobot.eventbus.EventBus;
import unnamed.ReadInfoOperation;
import unnamed.ReadWifiListOperation;
import unnamed.BleConnection;
import unnamed.UnlockOperation;
import org.greenrobot.eventbus.Subscribe;

public class FragmentBluetoothDevSetupScan extends BluetoothFragment {
    /**
     * Filtered scan results. onViewCreated hands this list object to the adapter, and
     * updateDeviceList refills it in place instead of replacing it.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Stays null until onViewCreated obtains a Context. While it is null, updateSelectedAddress
     * and updateDeviceList skip the grid refresh and log a warning.
     */
    public BluetoothDeviceAdapter adapter = null;
    /**
     * Address of the device whose request chain is running, or null when idle. A tap sets it, and
     * a failed step or the end of the info read clears it. While it is non-null, taps and refresh
     * are blocked.
     */
    public String pendingAddress = null;
    
    public TextView mTvRefreshTitle;
    public WrapContentHeightGridView mLanDeviceList;
    public SwipeRefreshLayout mSwipeRefreshLayoutSearch;
    public ProgressBar mProgressSearching;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    public Unbinder unbinder;

    /**
     * The views bound in onCreateView(LayoutInflater, ...) are released here, and the view fields are null
     * afterwards.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bluetooth_dev_setup_scan, container, false);
        // Fills the four view fields from rootView. They must be bound before onViewCreated calls
        // showProgress and attaches its listeners.
        unbinder = ButterKnife.bind(this, rootView);
        
        setHasOptionsMenu(true);
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // register runs only when isRegistered(this) is false, and unregister in onPause() only
        // when it is true, so the two calls stay paired.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs on every resume, so returning to the screen starts a new scan whenever the base
        // initialisation succeeds.
        initBluetooth();
    }
    
    /**
     * First step after a tap. It needs result code 1, an AphcamDevice found by event.getAction(),
     * and a pending address. Only then does it issue requestStatus, and it keeps the address
     * selected only when that call returns 0; every other path clears the selection.
     */
    public final void handleConnectResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if (event.getResultCode() != 1) {
            showErrorMessage("Unable To Connect To Device, Please Try Again", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        BleConnection device = bluetoothService.getDeviceByUid(event.getAction());
        // A device that is not an AphcamDevice, or a missing pending address, stops here.
        if (!(device instanceof AphcamDevice) || pendingAddress == null) {
            showErrorMessage("Invalid Device Address", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        // Any status other than 0 counts as failure and clears the selection.
        int result = bluetoothService.requestStatus(activity, pendingAddress);
        handleStartActionStatus(null, "Connect Device", result);
        if (result != 0)
            updateSelectedAddress(null);
        else
            updateSelectedAddress(pendingAddress);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * The only method here that assigns pendingAddress. It also hands the value to the adapter as
     * its selected address and redraws the grid; with no adapter, only the field changes.
     */
    public final void updateSelectedAddress(String address) {
        pendingAddress = address;
        if (adapter == null) {
            Logger2.logWarning();
            return;
        }

        adapter.setSelectedAddress(pendingAddress);
        adapter.notifyDataSetChanged();
    }

    /**
     * Last step of the chain. On code 1 it posts a FragmentTab wrapping
     * FragmentBluetoothDevSetupPin for the same address. It clears the selection on both outcomes,
     * which re-enables taps and refresh.
     */
    public final void handleReadInfoResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if (event.getResultCode() != 1) {
            showErrorMessage("Unable To Read Device Information", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        EventBus.getDefault().post(new FragmentTab(FragmentBluetoothDevSetupPin.newInstance(pendingAddress), true));
        updateSelectedAddress(null);
    }

    /**
     * Reached only when the ReadWifiListOperation result is false. Code 1 leads to the pair
     * request, and a status of 0 keeps the address selected for the next result.
     */
    public final void handleReadWifiListResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if ((event.getResultCode() != 1)) {
            showErrorMessage("Unable To Unlock Device", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        int result = bluetoothService.pair(activity, pendingAddress);
        handleStartActionStatus(null, "Read Wifi List", result);
        if (result != 0)
            updateSelectedAddress(null);
    }

    /**
     * Every discovery event replaces the list. Only ACTION_DISCOVERY_FINISHED also switches from
     * the spinner to the results, so a scan that finds nothing still ends with the empty list
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DiscoveryEvent event) {
        List<BluetoothDevice> devices = event.getDevices();
        switch (event.getAction()) {
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                updateDeviceList(devices);
                showResults();
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                updateDeviceList(devices);
                break;
            default:
                updateDeviceList(devices);
                break;
        }
    }

    @Override
    public boolean initBluetooth() {
        // When the base class reports failure, no scan starts and the screen keeps its current
        // state.
        if (!super.initBluetooth()) return false;
        startScan();
        return true;
    }

    public final void showResults() {
        mProgressSearching.setVisibility(View.GONE);
        mTvRefreshTitle.setVisibility(View.VISIBLE);
        mSwipeRefreshLayoutSearch.setVisibility(View.VISIBLE);
    }

    public final void showProgress() {
        mProgressSearching.setVisibility(View.VISIBLE);
        mTvRefreshTitle.setVisibility(View.GONE);
        mSwipeRefreshLayoutSearch.setVisibility(View.GONE);
    }

    public final void startScan() {
        FragmentActivity activity = getActivity();
        // Without an activity or view model the spinner is not shown and nothing is registered.
        if ((activity == null) || (bluetoothViewModel == null)) {
            Logger2.logWarning();
            return;
        }
        
        showProgress();
        // The spinner is shown before the callback is registered; showResults hides it again.
        bluetoothViewModel.registerCallback(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.setup_refresh_menu, menu);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen starts in the progress state; updateDeviceList or a finished discovery
        // switches it to the results.
        showProgress();
        mSwipeRefreshLayoutSearch.setOnRefreshListener(() -> {
            // Refresh is ignored while a device's request chain is running.
            if (pendingAddress != null) return;
            mSwipeRefreshLayoutSearch.setRefreshing(false);
            startScan();
        });
        
        final Context context = getContext();
        if (context == null) {
            Logger2.logWarning();
            return;
        }

        // Receives the devices field itself, which updateDeviceList refills before calling
        // notifyDataSetChanged.
        adapter = new BluetoothDeviceAdapter(context, (devices));
        mLanDeviceList.setAdapter(adapter);
        mLanDeviceList.setOnItemClickListener((parent, view1, position, id) -> {
            // A tap during a running chain is ignored.
            if (pendingAddress != null) return;

            BluetoothDevice item = (BluetoothDevice) ((WrapContentHeightGridView) parent).getItemAtPosition(position);
            FragmentActivity activity = getActivity();
            if ((activity == null) || (bluetoothViewModel == null)) {
                Logger2.logWarning();
                return;
            }
            
            String address = item.getAddress();
            if (address == null) {
                Logger2.logWarning();
                return;
            }

            // The address is selected before the request, so a tap that arrives meanwhile is
            // already blocked. A nonzero status from startScan undoes the selection.
            updateSelectedAddress(address);
            int command = bluetoothViewModel.startScan(activity, address);
            handleStartActionStatus(null, "Connect Device", command);
            if (command != 0)
                updateSelectedAddress(null);
        });
    }

    /**
     * On code 1 this step issues stopStreaming for the pending address; a nonzero status clears
     * the selection.
     */
    public final void handleUnlockResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if (event.getResultCode() != 1) {
            showErrorMessage("Unable To Open Device Notification", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        int result = bluetoothService.stopStreaming(activity, pendingAddress);
        handleStartActionStatus(null, "Unlock Device", result);
        if (result != 0)
            updateSelectedAddress(null);
    }

    /**
     * Routes a step result by payload type. ConnectOperation is handled first because
     * handleConnectResult checks for a missing pending address itself. Every later step needs a
     * pending address and is dropped with a warning without one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        FragmentActivity activity = getActivity();
        if ((activity == null) || (bluetoothViewModel == null)) {
            Logger2.logWarning();
            return;
        }
        
        Operation actionInfo = event.getPayload();
        if (actionInfo instanceof ConnectOperation) {
            handleConnectResult(activity, bluetoothViewModel, pendingAddress, event);
            return;
        }

        if (pendingAddress == null) {
            Logger2.logWarning();
            return;
        }

        if (actionInfo instanceof OpenNotificationOperation) {
            handleOpenNotificationResult(activity, bluetoothViewModel, pendingAddress, event);
        } else if (actionInfo instanceof UnlockOperation) {
            handleUnlockResult(activity, bluetoothViewModel, pendingAddress, event);
        } else if (actionInfo instanceof ReadWifiListOperation) {
            // Only a result of false continues the chain. A null or true result logs a warning and
            // leaves pendingAddress unchanged.
            Boolean result = ((ReadWifiListOperation) actionInfo).getResult();
            if (result == null) {
                Logger2.logWarning();
                return;
            }

            if (result) {
                Logger2.logWarning();
                return;
            }

            handleReadWifiListResult(activity, bluetoothViewModel, pendingAddress, event);
        } else if (actionInfo instanceof ReadInfoOperation) {
            handleReadInfoResult(activity, bluetoothViewModel, pendingAddress, event);
        } else {
            Logger2.logWarning("Unknown ActionInfo = " + actionInfo.getClass().getSimpleName());
        }
    }

    /**
     * Keeps only devices that pass AphcamDevice.isAphcamDevice, in their incoming order. For
     * example, five discovered devices of which two pass leave two entries and switch to the
     * results view. With none passing, the current view stays as it is. The list is refilled even
     * when the adapter is missing, but the grid is then not notified.
     */
    public final void updateDeviceList(List<BluetoothDevice> devices) {
        this.devices.clear();
        for (BluetoothDevice device : devices) {
            if (AphcamDevice.isAphcamDevice(device)) this.devices.add(device);
        }

        Context context = getContext();
        if ((context == null) || (adapter == null)) {
            Logger2.logWarning();
            return;
        }

        if (this.devices.size() >= 1) {
            showResults();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * On code 1 this step issues disconnect for the pending address, and a status of 0 keeps the
     * selection for the next result.
     */
    public final void handleOpenNotificationResult(FragmentActivity activity, AppBluetoothService bluetoothService, String pendingAddress, ActionEvent event) {
        if (event.getResultCode() != 1) {
            showErrorMessage("Device Service Is Incorrect", "Address = " + event.getAction());
            updateSelectedAddress(null);
            return;
        }

        int result = bluetoothService.disconnect(activity, pendingAddress);
        handleStartActionStatus(null, "Open Notification", result);
        if (result != 0)
            updateSelectedAddress(null);
    }
}
