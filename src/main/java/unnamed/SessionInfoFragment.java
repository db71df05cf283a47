/*
 * Creates a WifiConfigFragment subclass for a connected device, passing the device UID under
 * "Uid", and supplies its loading-dialog text.
 */
package unnamed;

import android.os.Bundle;

public class SessionInfoFragment extends WifiConfigFragment {
    public static SessionInfoFragment newInstance(Device device) {
        // Returns null when the device is not connected, so callers must check before showing it.
        if(!WifiConfigFragment.isConnected(device)) return null;

        Bundle bundle = new Bundle();
        bundle.putString("Uid", device.getUID());

        SessionInfoFragment fragment = new SessionInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public String getConnectingMessage() {
        // dialog_loading is used as a format string with the Info string as its argument.
        return String.format(getString(R.string.dialog_loading), getString(R.string.Info));
    }
}
