/*
 * ButterKnife binding for FragmentWarrantyCodeAndPin. The constructor stores the warranty input
 * and its container in the fragment's fields and attaches a WarrantyPinClickListener to the scan
 * and confirm buttons. It keeps both buttons so unbind() can detach the listeners.
 */
package tw.evvedor;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import unnamed.WarrantyPinClickListener;

public class FragmentWarrantyCodeAndPin_ViewBinding implements Unbinder {
  public FragmentWarrantyCodeAndPin target;

  public View scanButton;
  public View confirmButton;

  public FragmentWarrantyCodeAndPin_ViewBinding(final FragmentWarrantyCodeAndPin target, View source) {
    this.target = target;

    target.mInputWarrantyCode = Utils.findRequiredViewAsType(source, R.id.mInputWarrantyCode, "field 'mInputWarrantyCode'", EditText.class);
    target.mWarrantyView = Utils.findRequiredViewAsType(source, R.id.mWarrantyView, "field 'mWarrantyView'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mScanButton, "method 'onViewClicked'");
    scanButton = view;
    // Each button gets its own listener instance built from this binding and the target fragment.
    view.setOnClickListener(new WarrantyPinClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.mConfirmButton, "method 'onViewClicked'");
    confirmButton = view;
    confirmButton.setOnClickListener(new WarrantyPinClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentWarrantyCodeAndPin target = this.target;
    // target is nulled on the first call, so a second unbind() throws before touching the buttons.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputWarrantyCode = null;
    target.mWarrantyView = null;

    // Listeners are removed before the button references are dropped, so the buttons stop calling
    // into the fragment.
    scanButton.setOnClickListener(null);
    scanButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
