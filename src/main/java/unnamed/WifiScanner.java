package unnamed;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * Finds the P2P devices on the local network (the IOTC LAN search) on a worker thread.
 */
public class WifiScanner {
    public static final int SEARCH_TIME_MS = 2000;

    /**
     * Starts a search; its result comes as a ScanResultEvent, with a null list when the SDK
     * could not search.
     */
    public static void startScan() {
        new Thread(() -> {
            int[] count = new int[1];
            st_LanSearchInfo2[] found = IOTCAPIs.IOTC_Lan_Search2(count, SEARCH_TIME_MS);
            ArrayList<st_LanSearchInfo2> devices = null;
            if (found != null && count[0] >= 0) {
                devices = new ArrayList<>(Arrays.asList(found).subList(0, Math.min(count[0], found.length)));
            } else {
                Logger2.error("IOTC_Lan_Search2 fail, result = " + count[0]);
            }
            EventBus.getDefault().post(new ScanResultEvent(devices));
        }, "LanSearch").start();
    }

    /**
     * True for a product with Wi-Fi of its own (a camera, a hub); a gate behind the app's Wi-Fi
     * module ("OURANOS") has a warranty code instead.
     */
    public static boolean isWifiModel(String model) {
        return model != null && !model.equals(LanDevice.TYPE_GATE);
    }

    public static class ScanResultEvent {
        public final ArrayList<st_LanSearchInfo2> devices;

        public ScanResultEvent(ArrayList<st_LanSearchInfo2> devices) {
            this.devices = devices;
        }

        public ArrayList<st_LanSearchInfo2> getDevices() {
            return devices;
        }
    }
}
