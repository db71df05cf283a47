/*
 * Adds to the base binding a click listener on the save button, built from this binding and the
 * target. unbind clears its own target and removes that listener before the base unbind clears the
 * shared fields.
 */
package tw.evvedor;

import android.view.View;

import unnamed.ViewClickedListener;
import butterknife.internal.Utils;

public class FragmentAccountEmailEditor_ViewBinding extends FragmentAccountEditor_ViewBinding {
  public FragmentAccountEmailEditor target;

  public View saveButton;

  public FragmentAccountEmailEditor_ViewBinding(FragmentAccountEmailEditor target, View source) {
    super(target, source);
    this.target = target;

    saveButton = Utils.findRequiredView(source, R.id.bt_save_edited_info, "method 'onViewClicked'");
    saveButton.setOnClickListener(new ViewClickedListener(this, target));
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    saveButton.setOnClickListener(null);
    saveButton = null;

    super.unbind();
  }
}
