/*
 * Binds the PIN form's three input fields and status text into FragmentPinCode, and gives the
 * apply button a PinCodeClickListener built from this binding and the fragment. unbind nulls those
 * fields and removes the listener from the button. The button is kept in clickTarget only so that
 * unbind can reach it.
 */
package tw.evvedor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.PinCodeClickListener;
import butterknife.internal.Utils;

public class FragmentPinCode_ViewBinding implements Unbinder {
  public FragmentPinCode target;

  /**
   * Apply button, held until unbind so its listener can be removed.
   */
  public View clickTarget;

  public FragmentPinCode_ViewBinding(FragmentPinCode target, View source) {
    this.target = target;

    target.mEtOldPin = Utils.findRequiredViewAsType(source, R.id.et_old_pin, "field 'mEtOldPin'", EditText.class);
    target.mEtNewPin = Utils.findRequiredViewAsType(source, R.id.et_new_pin, "field 'mEtNewPin'", EditText.class);
    target.mEtConfirmPin = Utils.findRequiredViewAsType(source, R.id.et_confirm_pin, "field 'mEtConfirmPin'", EditText.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);

    clickTarget = Utils.findRequiredView(source, R.id.btn_apply, "method 'onViewClicked'");
    // The listener receives both this binding and the fragment.
    clickTarget.setOnClickListener(new PinCodeClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentPinCode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a second unbind throws IllegalStateException.
    this.target = null;

    target.mEtOldPin = null;
    target.mEtNewPin = null;
    target.mEtConfirmPin = null;
    target.mTvStatus = null;

    // Removing the listener means a click after unbind no longer reaches the fragment.
    clickTarget.setOnClickListener(null);
    clickTarget = null;
    
  }
}
