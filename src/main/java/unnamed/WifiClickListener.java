/*
 * Butter Knife click listener for the Bluetooth Wi-Fi setup fragment. DebouncingOnClickListener
 * filters out rapid repeat clicks, so the fragment's handler runs once for each click it lets
 * through.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentBluetoothDevSetupWifi;
import tw.evvedor.FragmentBluetoothDevSetupWifi_ViewBinding;

public class WifiClickListener extends DebouncingOnClickListener {
  public final FragmentBluetoothDevSetupWifi_ViewBinding binding;
  public final FragmentBluetoothDevSetupWifi target;

  public WifiClickListener(FragmentBluetoothDevSetupWifi_ViewBinding binding, FragmentBluetoothDevSetupWifi target) {
    this.binding = binding;
    this.target = target;
  }

  /**
   * The clicked view is ignored; the click goes to the fragment's onViewClicked.
   */
  @Override
  public void doClick(View view) {
    target.onViewClicked();
  }
}
