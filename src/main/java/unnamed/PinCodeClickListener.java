/*
 * Routes clicks for a PIN page's view binding. ButterKnife's debouncing base drops a click that
 * comes too soon after another, and each click that passes goes on to the fragment.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentPinCode;
import tw.evvedor.FragmentPinCode_ViewBinding;

public class PinCodeClickListener extends DebouncingOnClickListener {
  public final FragmentPinCode_ViewBinding binding;
  public final FragmentPinCode target;

  public PinCodeClickListener(FragmentPinCode_ViewBinding binding, FragmentPinCode target) {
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
