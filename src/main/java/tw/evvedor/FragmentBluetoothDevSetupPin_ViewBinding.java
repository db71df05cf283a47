/*
 * Binds FragmentBluetoothDevSetupPin's layout: it stores the warranty view in the fragment and
 * attaches a click listener to the submit button. It keeps the button so that unbind, run from
 * onDestroyView, can detach the listener and clear the fragment's field. A second unbind throws
 * IllegalStateException because the first one nulls target.
 */
package tw.evvedor;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import unnamed.PinSetupClickListener;

public class FragmentBluetoothDevSetupPin_ViewBinding implements Unbinder {
  public FragmentBluetoothDevSetupPin target;

  public View submitButton;

  public FragmentBluetoothDevSetupPin_ViewBinding(final FragmentBluetoothDevSetupPin target,
      View source) {
    this.target = target;

    View view;
    target.warrantyView = Utils.findRequiredViewAsType(source, R.id.warranty_view, "field 'warrantyView'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_setup_pin_submit, "method 'onViewClicked'");
    submitButton = view;
    view.setOnClickListener(new PinSetupClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentBluetoothDevSetupPin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warrantyView = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
