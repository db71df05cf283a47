/*
 * Binds the four view fields of FragmentBluetoothDevSetupScan from an inflated layout by id, and
 * clears them again on unbind.
 */
package tw.evvedor;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import tw.evvedor.gdpr.WrapContentHeightGridView;

import butterknife.internal.Utils;

public class FragmentBluetoothDevSetupScan_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  public FragmentBluetoothDevSetupScan target;

  public FragmentBluetoothDevSetupScan_ViewBinding(FragmentBluetoothDevSetupScan target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all four views.
    target.mTvRefreshTitle = Utils.findRequiredViewAsType(source, R.id.tvRefreshTitle, "field 'mTvRefreshTitle'", TextView.class);
    target.mLanDeviceList = Utils.findRequiredViewAsType(source, R.id.devices, "field 'mLanDeviceList'", WrapContentHeightGridView.class);
    target.mSwipeRefreshLayoutSearch = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'mSwipeRefreshLayoutSearch'", SwipeRefreshLayout.class);
    target.mProgressSearching = Utils.findRequiredViewAsType(source, R.id.progress_searching, "field 'mProgressSearching'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentBluetoothDevSetupScan target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRefreshTitle = null;
    target.mLanDeviceList = null;
    target.mSwipeRefreshLayoutSearch = null;
    target.mProgressSearching = null;
  }
}
