package unnamed;

import androidx.fragment.app.Fragment;

import tw.evvedor.PKApplication;

/**
 * The screen that follows once a camera found on its own access point (ChowCam) is connected:
 * its Wi-Fi setup, where the camera is told which network to join.
 */
public class DeviceFragmentFactory {

    /**
     * The connection was opened with the camera's password; the Wi-Fi screen finds it again by
     * uid, a camera new to the app once it is added. Returns null (nothing opens) when the camera
     * went offline in between.
     */
    public static Fragment create(String uid, String password, Device device) {
        // A camera new to the app is added as a setup adds a device, now that its device info is
        // read: to the list, the store and the account.
        if (PKApplication.getSmartDevice(uid) == null) {
            SmartDevice added = DeviceRegistry.addDevice(PKApplication.getInstance(), device, null, null);
            if (added != null) {
                PKApplication.syncDevice(added, true, false, null);
            }
        }
        Fragment fragment = WifiConfigFragment.newInstance(device);
        if (fragment == null) {
            Logger2.warn("The camera is not online, UID = " + uid);
        }
        return fragment;
    }
}
