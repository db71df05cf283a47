package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs on its own thread when a LAN search result is shown: asks the cloud once about each device
 * found, as every search's list is made anew from the answers. The maker's record in an answer (model code and warranty
 * code) becomes the device's warranty record; then the answer comes on the bus as
 * ApiCalls.DeviceInfo and files the device into its group.
 */
public class SearchTask implements Runnable {
    public final LanDeviceGroupAdapter adapter;

    public SearchTask(LanDeviceGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        st_LanSearchInfo2[] devices = LanDeviceGroupAdapter.getDevices(adapter);
        if (devices == null) {
            return;
        }

        // The requests are made on the main thread, where a failed one can show its toast.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Set<String> asked = new HashSet<>();
        for (st_LanSearchInfo2 info : devices) {
            String uid = LanDevice.getUid(info);
            if (uid == null || !asked.add(uid)) {
                continue;
            }

            // Added before the request, so the answer finds it in the list.
            LanDeviceGroupAdapter.getFoundList(adapter).add(info);
            mainHandler.post(() -> DoorCommands.sendNamedPing(uid, SearchTask::keepRecord));
        }
    }

    public static void keepRecord(ApiCalls.DeviceInfo event) {
        DeviceInfoResponse info = event.getResponse() == null ? null : event.getResponse().body();
        if (info == null || info.productType == null) {
            return;
        }
        DeviceData data = AppSettings.getDeviceData(event.getUid());
        data.update(data.date, info.productType, info.warrantyCode, data.lanIp, data.deviceName);
        AppSettings.save();
    }
}
