/*
 * Forwards a click on the bottom navigation's tabs to the fragment's onViewClicked with the
 * clicked view. Butter Knife's DebouncingOnClickListener drops a click that follows another before
 * the main thread has run its pending reset, so a quick double tap reaches the fragment once.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentBottomNavigation;
import tw.evvedor.FragmentBottomNavigation_ViewBinding;

public class FirstClickListener extends DebouncingOnClickListener {
  public final FragmentBottomNavigation_ViewBinding binding;
  public final FragmentBottomNavigation target;

  public FirstClickListener(FragmentBottomNavigation_ViewBinding binding, FragmentBottomNavigation target) {
    this.binding = binding;
    this.target = target;
  }

  /**
   * Both tabs of the bottom navigation go to onViewClicked with the clicked view.
   */
  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
