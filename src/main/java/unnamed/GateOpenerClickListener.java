package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentAddNewDeviceHome;
import tw.evvedor.FragmentAddNewDeviceHome_ViewBinding;

public class GateOpenerClickListener extends DebouncingOnClickListener {
  public final FragmentAddNewDeviceHome_ViewBinding binding;
  public final FragmentAddNewDeviceHome target;

  public GateOpenerClickListener(FragmentAddNewDeviceHome_ViewBinding binding, FragmentAddNewDeviceHome target) {
    this.binding = binding;
    this.target = target;
  }

  /**
   * Every category icon and label of the add-device home goes to onViewClicked with the clicked view.
   */
  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
