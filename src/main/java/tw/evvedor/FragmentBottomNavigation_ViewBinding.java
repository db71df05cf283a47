/*
 * Attaches a FirstClickListener, built with this binding and the fragment, to both the remote and
 * the devices tab buttons. The views are kept so unbind can detach those listeners later.
 */
package tw.evvedor;

import android.view.View;

import butterknife.Unbinder;

import unnamed.FirstClickListener;
import butterknife.internal.Utils;

public class FragmentBottomNavigation_ViewBinding implements Unbinder {
  public FragmentBottomNavigation target;

  public View remoteView;

  public View devicesView;

  public FragmentBottomNavigation_ViewBinding(final FragmentBottomNavigation target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_nav_remote, "method 'onViewClicked'");
    remoteView = view;
    view.setOnClickListener(new FirstClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_nav_devices, "method 'onViewClicked'");
    devicesView = view;
    view.setOnClickListener(new FirstClickListener(this, target));
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw. The fragment has no bound fields here,
    // so only the two button listeners are removed.
    target = null;

    remoteView.setOnClickListener(null);
    remoteView = null;
    devicesView.setOnClickListener(null);
    devicesView = null;
  }
}
