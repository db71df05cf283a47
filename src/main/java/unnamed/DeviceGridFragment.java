/*
 * Shows devices in a grid and keeps the application's device list in step with the backend account
 * and local storage. On activity creation it loads from the server when the list is empty or a
 * device lacks a connection, falling back to the local database, then queries door mode and
 * configuration for devices from DeviceRegistry.getDevices(1). Backend results are merged by
 * addDevicesFromBackend and mergeDevices, which static wrappers expose to other classes. The shown
 * list, adapter, grid and loading bar are static, so static refreshes act on the view created
 * last. Events arrive only between onResume and onPause.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.FragmentBottomNavigation;
import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;
import tw.evvedor.product.PkProduct;
import tw.evvedor.product.accessories.Chowhub;

public final class DeviceGridFragment extends Fragment {

    /**
     * Set to false by hideLoading; being static, it keeps its value across fragment instances.
     */
    public static boolean firstLoad = true;

    /**
     * Uids whose door-mode reply is still awaited in syncNoPinDevices; the reply that empties it
     * saves the application list and posts RefreshEvent.
     */
    public List<String> pendingUids = new ArrayList<>();

    /**
     * Current removal confirmation sheet, replaced only when absent or not visible, so repeated
     * events do not stack sheets.
     */
    public PercentageDialogFragment bottomSheet = null;

    public FragmentBottomNavigation bottomNavigation;

    /**
     * Rebuilt in each onCreateView; static methods such as refreshDeviceViews dereference it, so
     * they need a created view first.
     */
    public static DeviceTileAdapter adapter;

    /**
     * Copy of the application list without removed devices, rebuilt by filterDevices and shown by
     * the adapter.
     */
    public static ArrayList<SmartDevice> devices = new ArrayList<>();
    /**
     * Taken from the inflater in onCreateView and null before that; used for default product names
     * and toasts.
     */
    public Context context = null;

    /**
     * Static and set in onCreateView; updateEmptyView and hideLoading need it to be set.
     */
    public static GridView deviceGrid;
    public static ProgressBar loadingBar;

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onStart, which posts 0; the subscriber in MainActivity decides what these
        // values mean.
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(1));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(0));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking first avoids the error EventBus raises when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Posted after registering, so this fragment's own subscribers are already active when it
        // goes out.
        EventBus.getDefault().post(new ResumeEvent());

        // Each device whose connection status is not 1001, 1002 or 1003 gets a DisconnectEvent
        // carrying 1 and 1005; null devices and null connections are skipped.
        for (int i = 0; i < devices.size(); i++) {

            SmartDevice smartDevice = devices.get(i);
            if (smartDevice != null) {

                Device dev = smartDevice.getConnection();

                if (dev != null) {

                    int status = dev.getStatus();
                    if (status != 1001 && status != 1002 && status != 1003) {
                        EventBus.getDefault().post(new DisconnectEvent(dev.getUID(), 1, 1005));
                    }
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded, since unregistering a subscriber that is not registered is reported as an error
        // by EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * With isPower true, removed devices are also deleted from the application list, not just left
     * out of the grid.
     */
    public static void applyFilter(boolean isPower){
        filterDevices(isPower);
    }


    public static void filterDevices(boolean isPower) {
        // Cleared before the emptiness check, so an empty application list leaves the grid list
        // empty too.
        devices.clear();
        if (PKApplication.getDeviceList().size() == 0) {
            return;
        }
        // Iterates a copy so removeDevice can shrink the application list without breaking the
        // loop.
        for (SmartDevice smartDevice : new ArrayList<>(PKApplication.getDeviceList())) {
            if (smartDevice.isRemoved()) {
                if(isPower) {
                    PKApplication.removeDevice(smartDevice);
                }
            } else {
                devices.add(smartDevice);
            }
        }
    }

    public final void updateEmptyView() {
        // Visibility follows DeviceRegistry.getDevices(1), not the filtered devices list shown by
        // the adapter.
        boolean hasData = DeviceRegistry.getDevices(1).size() > 0;
        if (hasData) {
            deviceGrid.setVisibility(View.VISIBLE);
        } else {
            deviceGrid.setVisibility(View.GONE);
        }
    }

    public final void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        firstLoad = false;

        updateEmptyView();
    }

    /**
     * Needs onCreateView to have run, since adapter is null until then.
     */
    public static void refreshDeviceViews() {
        filterDevices(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (PKApplication.getDeviceList().size() > 0) {
            boolean needLoad = false;
            // Stops at the first device without a connection; one such device is enough to force a
            // full load.
            for (int i = PKApplication.getDeviceList().size() - 1; i >= 0; i--) {
                SmartDevice device = PKApplication.getDeviceList().get(i);
                if (device.getConnection() == null) {
                    needLoad = true;
                    break;
                }
            }

            if (needLoad) {
                // The lock covers the whole offline reload but only the sending of the server
                // request, whose reply arrives later.
                synchronized (PKApplication.getDeviceList()) {
                    loadDevicesFromServer();
                }
            }

            // Both syncs start right away, possibly before a server load started above has
            // replied.
            syncNoPinDevices();
            syncPinDevices();
        }
        else {
            // Settings are loaded before the server load, which reads the account token from
            // AppSettings.
            synchronized (AppSettings.getLock()) {
                AppSettings.load();
            }

            synchronized (PKApplication.getDeviceList()) {
                loadDevicesFromServer();
            }
        }
    }

    /**
     * Rebuilds the application list from the local database: clears it, fetches stored devices,
     * then adds each fetched device that is not removed. A null fetch result only hides the
     * loading bar, leaving the application list empty.
     */
    public final void reloadDevices() {
        PKApplication.initStorage();
        PKApplication.getDeviceList().clear();
        ArrayList<SmartDevice> tempList = PKApplication.getDeviceDatabase().fetchDevices(PKApplication.getDeviceList());

        if (tempList == null) {
            hideLoading();
            return;
        }

        for (SmartDevice device : tempList) {
            if (device.isRemoved())
                continue;

            PKApplication.addDevice(device);
        }

        filterDevices(false);

        adapter.notifyDataSetChanged();
        hideLoading();
    }

    /**
     * Used when there is nothing to sync and as the handler for RefreshEvent.
     */
    public final void refreshAdapterAndHide() {
        adapter.notifyDataSetChanged();
        hideLoading();
    }

    /**
     * Loads the device list from the server, falling back to local storage.
     */
    public final void loadDevicesFromServer() {
        final AccountToken accountToken = AppSettings.getAccountToken();
        // A user id of 0 counts as signed out, the same as a missing token.
        if (!PKApplication.isOnline() || accountToken == null || accountToken.getUserId() == 0) {
            reloadDevices();
            return;
        }

        String accessToken = accountToken.getAccessToken();
        // The request is asynchronous; DeviceListCallback gets this fragment to continue with the
        // reply.
        PKApplication.getApiClient().getService()
                .listDevices("Bearer " + accessToken)
                .enqueue(new DeviceListCallback(this));
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceTileAdapter.DeviceListChangedEvent event) {
        updateEmptyView();
    }

    /**
     * Posted by syncNoPinDevices once the last door-mode reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshAdapterAndHide();
    }

    /**
     * Calls DoorCommands.fetchConfig for each device whose needsConfig() is true, with a null
     * callback, so nothing here waits for the replies. An empty device list refreshes the adapter
     * and hides the loading bar instead.
     */
    public final void syncPinDevices() {
        ArrayList<SmartDevice> noPinDevices = DeviceRegistry.getDevices(1);

        if (noPinDevices.size() < 1) {
            refreshAdapterAndHide();
            return;
        }

        for (SmartDevice device : noPinDevices) {
            if (!device.needsConfig())
                continue;

            DoorCommands.fetchConfig(device.getUid(), null);
        }
    }

    /**
     * Asks each Chowhub device for its door mode and tracks the outstanding uids in pendingUids;
     * the reply that empties the list saves the application list and posts RefreshEvent.
     */
    public final void syncNoPinDevices() {
        // Cleared first so uids left from an earlier round cannot hold back this round's final
        // save.
        pendingUids.clear();

        ArrayList<SmartDevice> noPinDevices =  DeviceRegistry.getDevices(1);
        if (noPinDevices.size() < 1){
            refreshAdapterAndHide();
            return;
        }

        for (final SmartDevice device: noPinDevices) {
            if(!(device.getProduct() instanceof Chowhub)){
                continue;
            }
            final String deviceUid = device.getUid();

            // Each reply removes its uid and passes the value to NotificationHelper; only the
            // reply that leaves pendingUids empty saves and refreshes.
            DoorCommands.fetchDoorMode(device.getUid(), (value) -> {
                pendingUids.remove(value.getUid());
                NotificationHelper.checkResponse(this.getContext(), value, true);
                if (pendingUids.size() > 0) return;
                PKApplication.getDeviceDatabase().saveDevices(PKApplication.getDeviceList());

                EventBus.getDefault().post(new RefreshEvent());
            });
            pendingUids.add(deviceUid);
        }

        // The list is empty here when no device was a Chowhub, so the save and refresh run
        // directly.
        if (pendingUids.size() > 0) return;

        PKApplication.getDeviceDatabase().saveDevices(PKApplication.getDeviceList());

        refreshAdapterAndHide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DeviceTileAdapter.PositionedDevice position) {
        // Chowhub products get their own removal text; all others share a general one.
        String message;
        if (position.getDevice().getProduct() instanceof Chowhub) {
            message = getString(R.string.msg_remove_device);
        } else {
            message = getString(R.string.msg_remove_general_device);
        }
        // A new sheet is built only if none exists or isVisible() returns false; otherwise the event is
        // ignored.
        if(bottomSheet == null|| !(bottomSheet.isVisible())) {
            bottomSheet = PercentageDialogFragment.createInstance();
            bottomSheet.setTitle(getString(R.string.confirm_title))
                    .setMessage(message)
                    .setDismissible(false)
                    .setPositiveButton(getString(R.string.btnDelete), (view) -> {
                        // Both outcomes close the sheet through dismiss(); failure also shows a toast.
                        if (adapter.removeDeviceAt(position.getPosition())) {
                            refreshDeviceViews();
                            bottomSheet.dismiss();
                        } else {
                            Toast.makeText(context, context.getString(R.string.no_device_selected), Toast.LENGTH_LONG).show();
                            bottomSheet.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.btnKeep), null)
                    .show(getChildFragmentManager());
        }
    }

    /**
     * Sends the uid and secret key to the backend's addDevice with a Bearer token;
     * RegisterCallback receives the fragment, uid and key for the reply. Nothing is sent when the
     * token is missing or its user id is 0.
     */
    public final void registerDevice(String deviceId, String secretKey) {
        AccountToken accountToken = AppSettings.getAccountToken();
        if(accountToken == null || accountToken.getUserId() == 0)
            return;

        String accessToken = accountToken.getAccessToken();
        String bearerToken = "Bearer " + accessToken;
        RegisterRequest registerRequest = new RegisterRequest(deviceId, secretKey);
        PKApplication.getApiClient().getService()
                .addDevice(bearerToken, registerRequest)
                .enqueue(new RegisterCallback(this, deviceId, secretKey));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = inflater.getContext();
        final View view = inflater.inflate(R.layout.fragment_device_list_grid, container, false);

        // Filters before the adapter is built so the grid opens with the current non-removed
        // devices.
        filterDevices(false);
        // Replaces the static adapter each time a view is created, so static refreshes then update
        // this grid.
        adapter = new DeviceTileAdapter(context, devices);

        deviceGrid = view.findViewById(R.id.grid_view);
        deviceGrid.setAdapter(adapter);

        loadingBar = view.findViewById(R.id.loading_bar);
        bottomNavigation = (FragmentBottomNavigation) getChildFragmentManager().findFragmentById(R.id.nav_view);

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * These static forwarders let code that holds a fragment reference reach its context and its
     * load and sync steps.
     */
    public static Context getContext(DeviceGridFragment self) {
        return self.context;
    }

    public static void triggerReload(DeviceGridFragment self) {
        self.reloadDevices();
    }

    public static void triggerPinSync(DeviceGridFragment self) {
        self.syncPinDevices();
    }

    public static void triggerNoPinSync(DeviceGridFragment self) {
        self.syncNoPinDevices();
    }

    public static void syncDevicesFromBackend(DeviceGridFragment self, ArrayList<DeviceListResponse.DeviceInfo> devList, ArrayList<SmartDevice> localDevList, int storageType) throws IOException {
        self.addDevicesFromBackend(devList, localDevList, storageType);
    }

    public static void mergeDevicesFromBackend(DeviceGridFragment self, ArrayList<DeviceListResponse.PinnedDevice> deviceList, ArrayList<SmartDevice> localDevList) throws IOException {
        self.mergeDevices(deviceList, localDevList);
    }

    /**
     * Matches backend devices to local ones by uid and re-adds each match with the given storage
     * type and no PIN, then builds new SmartDevices for the backend entries left over. Entries
     * without a product type are logged and skipped, unknown model codes are skipped silently, and
     * unsupported models are logged and skipped.
     */
    public final void addDevicesFromBackend(ArrayList<DeviceListResponse.DeviceInfo> devList, ArrayList<SmartDevice> localDevList, int storageType) throws IOException {
        // Match backend devices against the local devices
        if(localDevList != null && localDevList.size() > 0) {
            for (SmartDevice localDevice : localDevList) {
                // Removed local devices are not matched, so a backend entry with the same uid
                // stays in devList and is created anew below.
                if(!localDevice.isRemoved() && devList != null) {
                    for (int i = 0; i < devList.size(); i++) {
                        if (devList.get(i).getProductType() == null) {
                            Logger2.log(devList.get(i).getUid() + ", device information not complete, devList.get(?).getProductType() == null");
                        } else {
                            // The product type becomes a two-digit uppercase hex code for
                            // findModel, e.g. 26 gives "1A" and 5 gives "05".
                            String deviceModel = String.format("%02X", Integer.valueOf(devList.get(i).getProductType()));
                            if (ValidationUtils.findModel(deviceModel) == null) {
                                continue;
                            }
                            if (devList.get(i).getUid().equals(localDevice.getUid())) { // The backend entry has the same uid as the local device
                                DeviceListResponse.DeviceInfo dev = devList.get(i);
                                localDevice.setStorageType(storageType);
                                localDevice.setHasPin(false);
                                dev.setLocalDevice(localDevice);
                                PKApplication.addDevice(localDevice);
                                // The matched entry leaves devList so the creation pass below does
                                // not build a second device for it.
                                devList.remove(i);
                            }
                        }
                    }
                }
            }
        }
        // Backend devices without a local match are created as new devices
        if(devList != null && devList.size() > 0) {
            StringBuilder backendDataUidStr = new StringBuilder();
            for (DeviceListResponse.DeviceInfo dev : devList) {
                if (dev.getProductType() == null) {
                    Logger2.log(dev.getUid() + ", device information not complete, dev.getProductType() == null");
                    continue;
                }
                String deviceModel = String.format("%02X", Integer.valueOf(dev.getProductType()));
                if (ValidationUtils.findModel(deviceModel) == null) {
                    continue;
                }
                IProduct product_type = PkProduct.allocInstance(dev.getModel());

                if (product_type == null) {
                    Logger2.log(dev.getUid() + " Device[ " + dev.getModel() + " ] is not supported, sync device fail!");
                    continue;
                }
                backendDataUidStr.append(", " + dev.getUid()); // Save the UID into a string

                String defaultName = product_type.getDefaultName(context);

                // The display name joins the uid's first five characters and characters 15 to 19,
                // e.g. "ABCDEFGHIJKLMNOPQRST" gives "ABCDE...PQRST"; a uid shorter than 20
                // characters throws StringIndexOutOfBoundsException.
                SmartDevice smartDevice = new SmartDevice(dev.getId(), dev.getUid().substring(0, 5) + "..." + dev.getUid().substring(15, 20), product_type, dev.getUid(), "", storageType, dev.getDetails(), defaultName, dev.getUsername(), dev.getPassword());
                smartDevice.setHasPin(false);
                smartDevice.ensureNotifyConfig();
                dev.setLocalDevice(smartDevice); // Put a new smartDevice into the dev
                PKApplication.addDevice(smartDevice);
            }
            // While the backendDataUidStr is not an empty string
            if(!backendDataUidStr.toString().equals("")){
                Logger2.log("Create PKDevice without pin code via backend data, backendDataUidStr = "+backendDataUidStr);
            }
        }
    }

    /**
     * Builds a fresh SmartDevice marked as having a PIN for each backend PIN entry, adds it to the
     * application list and registers it with the backend using the entry's PIN code. The storage
     * type is 0 when DebugFlags.enabled is set, else 2. A null list does nothing.
     */
    public final void mergeDevices(ArrayList<DeviceListResponse.PinnedDevice> deviceList, ArrayList<SmartDevice> localDevList) throws IOException {
        if (deviceList == null) {
            return;
        }

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceListResponse.PinnedDevice pkAccountDevList = deviceList.get(i);
            DeviceListResponse.DeviceInfo dev = pkAccountDevList.getDevice();
            String pinCode = pkAccountDevList.getPinCode();

            // An unsupported model is logged and skipped, and that entry is not registered either.
            IProduct product_type = PkProduct.allocInstance(dev.getModel());
            if (product_type == null) {
                Logger2.log(dev.getUid() + " Device[ " + dev.getModel() + " ] is not supported, sync device fail!");
                continue;
            }

            SmartDevice smartDevice = new SmartDevice(dev.getId(), dev.getUid().substring(0, 5) + "..." + dev.getUid().substring(15, 20), product_type, dev.getUid(), "", DebugFlags.enabled ? 0 : 2, dev.getDetails(), "", dev.getUsername(), dev.getPassword());
            smartDevice.setHasPin(true);

            // The entry's PIN is kept in a local variable and only reaches the backend through
            // registerDevice below.
            smartDevice.clearPinCode();
            dev.setLocalDevice(smartDevice);

            // A local device with the same uid passes on its slot 1 camera uid, its place and notify
            // settings. Defaults apply only when localDevList exists and has no match.
            if(localDevList != null) {
                boolean isSame = false;
                for (SmartDevice localDevice : localDevList) {
                    if (!smartDevice.getUid().equals(localDevice.getUid())) {
                        continue;
                    }
                    isSame = true;
                    smartDevice.setBoundIpCamUid(localDevice.getBoundIpCamUid(1), 1);
                    smartDevice.setLatitude(localDevice.getLatitude());
                    smartDevice.setLongitude(localDevice.getLongitude());

                    // The raw iterator needs casts, so a key that is not a String or a value that
                    // is not an Integer would throw ClassCastException.
                    Iterator iter = localDevice.getNotifyConfig().entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        Integer val = (Integer) entry.getValue();
                        smartDevice.putNotifyConfig(key, val);
                    }
                    break;
                }
                if(!isSame) smartDevice.ensureNotifyConfig(); // While smartDevice cannot find the same localDevice from localDevList
            }

            PKApplication.addDevice(smartDevice);
            // Each merged device sends its own addDevice request, and none is sent when the user
            // is signed out.
            registerDevice(dev.getUid(), pinCode);
        }
    }
    /**
     * Marker posted from onResume to any subscriber.
     */
    public static class ResumeEvent {
    }
    /**
     * Marker that makes a subscribed fragment refresh its adapter and hide the loading bar.
     */
    public static class RefreshEvent {
    }
}
