/*
 * Click listener for the Bluetooth device PIN setup fragment. Each click that
 * DebouncingOnClickListener lets through calls the fragment's onViewClicked. The stored view
 * binding is not used on the click path.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentBluetoothDevSetupPin;
import tw.evvedor.FragmentBluetoothDevSetupPin_ViewBinding;

public class PinSetupClickListener extends DebouncingOnClickListener {
  public final FragmentBluetoothDevSetupPin_ViewBinding viewBinding;
  public final FragmentBluetoothDevSetupPin fragment;

  public PinSetupClickListener(FragmentBluetoothDevSetupPin_ViewBinding viewBinding, FragmentBluetoothDevSetupPin fragment) {
    this.viewBinding = viewBinding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    this.fragment.onViewClicked();
  }
}
