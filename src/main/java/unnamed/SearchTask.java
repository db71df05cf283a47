package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tutk.IOTC.st_LanSearchInfo2;

/**
 * Runs on its own thread when a LAN search result is shown: asks the cloud about every device
 * found that has not been asked yet. Each answer comes back on the bus as ApiCalls.DeviceInfo
 * and files the device into its group.
 */
public class SearchTask implements Runnable {
    public final DeviceListAdapter2 adapter;

    public SearchTask(DeviceListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        st_LanSearchInfo2[] devices = DeviceListAdapter2.getDevices(adapter);
        if (devices == null) {
            return;
        }

        // The requests are made on the main thread, where a failed one can show its toast.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (st_LanSearchInfo2 info : devices) {
            String uid = LanDevice.getUid(info);
            if (uid == null || DeviceListAdapter2.getUids(adapter).contains(uid)) {
                continue;
            }

            // Added before the request, so the answer finds it in the list.
            DeviceListAdapter2.getFoundList(adapter).add(info);
            mainHandler.post(() -> DoorCommands.sendNamedPing(uid, null));
        }
    }
}
