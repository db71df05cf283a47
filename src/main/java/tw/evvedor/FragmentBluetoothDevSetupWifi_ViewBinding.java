/*
 * Connects the Wi-Fi setup fragment to its layout. The constructor puts the access-point list and
 * the searching panel into the fragment's fields and attaches a WifiClickListener to the retry
 * button; unbind undoes both.
 */
package tw.evvedor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import unnamed.WifiClickListener;

public class FragmentBluetoothDevSetupWifi_ViewBinding implements Unbinder {
  public FragmentBluetoothDevSetupWifi target;

  public View retrySearchView;

  public FragmentBluetoothDevSetupWifi_ViewBinding(final FragmentBluetoothDevSetupWifi target,
      View source) {
    this.target = target;

    View view;
    target.mWifiAccessPoints = Utils.findRequiredViewAsType(source, R.id.wifi_access_points, "field 'mWifiAccessPoints'", ListView.class);
    target.mWifiSearching = Utils.findRequiredViewAsType(source, R.id.wifi_searching, "field 'mWifiSearching'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_wifi_retry_search, "method 'onViewClicked'");
    retrySearchView = view;
    view.setOnClickListener(new WifiClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentBluetoothDevSetupWifi target = this.target;
    // Clearing target first makes a second unbind throw. Nulling the fragment's fields stops it
    // from holding the destroyed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiAccessPoints = null;
    target.mWifiSearching = null;

    retrySearchView.setOnClickListener(null);
    retrySearchView = null;
  }
}
