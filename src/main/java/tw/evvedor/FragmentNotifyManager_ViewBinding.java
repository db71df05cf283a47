/*
 * Binds FragmentNotifyManager's notification list and alert panel from its inflated layout, and
 * nulls both fields again on unbind. ButterKnife.bind in the fragment's onCreateView produces this
 * binding, and onDestroyView calls unbind on it.
 */
package tw.evvedor;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentNotifyManager_ViewBinding implements Unbinder {
  public FragmentNotifyManager target;

  public FragmentNotifyManager_ViewBinding(FragmentNotifyManager target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.mIvNotificationList = Utils.findRequiredViewAsType(source, R.id.iv_notification_list, "field 'mIvNotificationList'", ListView.class);
    target.mAlertInfo = Utils.findRequiredViewAsType(source, R.id.alertInfo, "field 'mAlertInfo'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    FragmentNotifyManager target = this.target;
    // Because target is cleared first, a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNotificationList = null;
    target.mAlertInfo = null;
  }
}
