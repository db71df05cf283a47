package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentChowHubDoorControl;
import tw.evvedor.FragmentChowHubDoorControl_ViewBinding;

public class IndependentModeClickListener extends DebouncingOnClickListener {
  public final FragmentChowHubDoorControl_ViewBinding binding;
  public final FragmentChowHubDoorControl target;

  public IndependentModeClickListener(FragmentChowHubDoorControl_ViewBinding binding, FragmentChowHubDoorControl target) {
    this.binding = binding;
    this.target = target;
  }

  /**
   * The mode buttons and the confirm button of the door setup go to onViewClicked with the clicked view.
   */
  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
