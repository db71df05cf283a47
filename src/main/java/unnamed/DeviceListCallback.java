/*
 * Handles the backend's device-list reply for a DeviceGridFragment: it reconciles the app's device
 * list and local database with the owned, shared and guest devices returned, removes local data of
 * devices no longer listed, applies names from status items, saves, and refreshes the grid. A
 * failed call, or an IOException during reconciliation, asks the fragment to reload instead.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;

public class DeviceListCallback implements Callback<DeviceListResponse> {

    public final DeviceGridFragment owner;

    public DeviceListCallback(DeviceGridFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call<DeviceListResponse> call, Throwable t) {
        DeviceGridFragment.triggerReload(this.owner);
    }

    @Override
    public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse>
            response) {
        // A 401 only shows a toast; nothing is merged or refreshed.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            ToastUtils.makeText(DeviceGridFragment.getContext(this.owner), "Not authorized by the server. Please login again",
                    "backendAgent.deviceList get fail, response.code() = " + response.code(), 1).show();
            return;
        }
        if (response.body() == null)
            return;
        // Snapshot of stored devices, taken before merging, used later to find devices the backend
        // no longer returns.
        ArrayList<SmartDevice> oldDevices = PKApplication.getDeviceDatabase().fetchDevices(PKApplication.getDeviceList());
        try {
            DeviceGridFragment.mergeDevicesFromBackend(this.owner, response.body().getOwnedDevices(), oldDevices);
            // Shared and guest devices go through the same sync call, with 2 and 3 as the last
            // argument.
            DeviceGridFragment.syncDevicesFromBackend(this.owner, response.body().getSharedDevices(), oldDevices, 2);
            DeviceGridFragment.syncDevicesFromBackend(this.owner, response.body().getGuestDevices(), oldDevices, 3);
            if (oldDevices != null && oldDevices.size() > 0) {
                for (SmartDevice oldDevice : oldDevices) {
                    if (PKApplication.getDeviceList() != null) {
                        boolean stillListed = false;

                        // Compares by uid against the list as it stands after the merge; the loop
                        // keeps scanning after a match.
                        for (int i = 0; i < PKApplication.getDeviceList().size(); ++i) {
                            if (PKApplication.getDeviceList().get(i).getUid().equals(oldDevice.getUid())) {
                                stillListed = true;
                            }
                        }

                        // Devices that are no longer listed get their local data removed.
                        if (!stillListed) {
                            DeviceSettingsSync.syncDeviceViewer(oldDevice);
                            DeviceSettingsSync.syncDeviceAdmin(oldDevice);
                            // Paired devices are unregistered through PKApplication; others are
                            // only deleted from the database.
                            if (oldDevice.isPaired()) {
                                PKApplication.unregisterDevice(oldDevice, true, true, null);
                            } else {
                                PKApplication.getDeviceDatabase().deleteDevice(oldDevice.getUid());
                            }
                        }
                    }
                }
            }

            for (SmartDevice device : PKApplication.getDeviceList()) {
                // Each device takes the name of every status item with the same uuid, so with
                // duplicate uuids the last item wins.
                for (DeviceListResponse.DeviceStatusItem statusItem : response.body().getStatusItems()) {
                    if (statusItem.getUuid().equals(device.getUid())) {
                        device.setDeviceName(statusItem.getName());
                    }
                }
            }

            PKApplication.getDeviceDatabase().saveDevices(PKApplication.getDeviceList());
            DeviceGridFragment.triggerNoPinSync(this.owner);
            DeviceGridFragment.triggerPinSync(this.owner);
            FragmentActivity hostActivity = this.owner.getActivity();
            if (hostActivity instanceof MainActivity) {
                ((MainActivity) hostActivity).setRefreshing(true);
            }
        } catch (IOException e) {
            // On IOException the badge, filter and adapter updates below are skipped.
            Logger2.error("Failed to reconcile devices from backend: " + e);
            DeviceGridFragment.triggerReload(this.owner);
            return;
        }

        // Runs only after reconciliation finished; the badge shows the device count after
        // removals.
        CountBadge.update(PKApplication.getDeviceList().size());
        DeviceGridFragment.applyFilter(true);
        DeviceGridFragment.adapter.notifyDataSetChanged();
    }
}
