package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The screen that follows once a camera found on its own access point (ChowCam) is connected:
 * its Wi-Fi setup, where the camera is told which network to join.
 */
public class DeviceFragmentFactory {

    /**
     * The connection was opened with the camera's password; the Wi-Fi screen finds it again by
     * uid. Returns null (nothing opens) when the camera went offline in between.
     */
    public static Fragment create(String uid, String password, Device device) {
        Fragment fragment = WifiConfigFragment.newInstance(device);
        if (fragment == null) {
            Logger2.warn("The camera is not online, UID = " + uid);
        }
        return fragment;
    }
}
