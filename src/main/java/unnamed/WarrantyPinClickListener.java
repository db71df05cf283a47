/*
 * Forwards each click that the ButterKnife DebouncingOnClickListener lets through to the
 * fragment's onViewClicked, passing the clicked view so the fragment can tell which control fired.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import tw.evvedor.FragmentWarrantyCodeAndPin;
import tw.evvedor.FragmentWarrantyCodeAndPin_ViewBinding;

public class WarrantyPinClickListener extends DebouncingOnClickListener {
  public final FragmentWarrantyCodeAndPin_ViewBinding binding;
  public final FragmentWarrantyCodeAndPin pinFragment;

  public WarrantyPinClickListener(FragmentWarrantyCodeAndPin_ViewBinding binding,
      FragmentWarrantyCodeAndPin pinFragment) {
    this.binding = binding;
    this.pinFragment = pinFragment;
  }

  @Override
  public void doClick(View view) {
    pinFragment.onViewClicked(view);
  }
}
