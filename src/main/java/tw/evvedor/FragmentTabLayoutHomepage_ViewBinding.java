/*
 * Binding object returned by ButterKnife.bind for FragmentTabLayoutHomepage. The constructor looks
 * up the tab layout and pager by id in the inflated view and stores them in the fragment's fields.
 * unbind() nulls those fields again.
 */
package tw.evvedor;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import tw.evvedor.gdpr.ScrollableControlViewPager;

import butterknife.internal.Utils;

public class FragmentTabLayoutHomepage_ViewBinding implements Unbinder {
  public FragmentTabLayoutHomepage target;

  public FragmentTabLayoutHomepage_ViewBinding(FragmentTabLayoutHomepage target, View source) {
    this.target = target;

    target.mTabLayoutAddDevice = Utils.findRequiredViewAsType(source, R.id.tl_add_device, "field 'mTabLayoutAddDevice'", TabLayout.class);
    target.mVpAddDevice = Utils.findRequiredViewAsType(source, R.id.vp_add_device, "field 'mVpAddDevice'", ScrollableControlViewPager.class);
  }

  @Override
  public void unbind() {
    FragmentTabLayoutHomepage target = this.target;
    // target is nulled on the first call, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayoutAddDevice = null;
    target.mVpAddDevice = null;
  }
}
