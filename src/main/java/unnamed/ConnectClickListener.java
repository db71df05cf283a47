package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tw.evvedor.FragmentPkPair;

/**
 * The connect button of the pairing form: once the phone's Wi-Fi is known (the button is off
 * otherwise) the keyboard is closed and the LAN is searched for devices to pair. The SSID and
 * password stay in the form while the list is shown.
 */
public class ConnectClickListener implements View.OnClickListener {
    public final FragmentPkPair pair;

    public ConnectClickListener(FragmentPkPair pair) {
        this.pair = pair;
    }

    @Override
    public void onClick(View view) {
        EditText ssidInput = FragmentPkPair.getSsidInput(pair);
        EditText passwordInput = FragmentPkPair.getPasswordInput(pair);
        Context context = FragmentPkPair.getAppContext(pair);
        if (ssidInput == null || passwordInput == null || context == null) {
            Logger2.logWarning();
            return;
        }

        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
        passwordInput.clearFocus();
        Logger2.logInfo("Pairing over Wi-Fi " + ssidInput.getText());
        pair.startSearch();
    }
}
