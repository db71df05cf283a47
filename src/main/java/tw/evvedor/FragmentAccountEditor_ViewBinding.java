/*
 * Binds the seven editor views into FragmentAccountEditor's fields with required lookups, so a
 * layout missing any id or holding a view of the wrong type fails binding with an exception
 * instead of leaving a null. unbind nulls the target first and then every field; a second call
 * throws IllegalStateException.
 */
package tw.evvedor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentAccountEditor_ViewBinding implements Unbinder {
  public FragmentAccountEditor target;

  public FragmentAccountEditor_ViewBinding(FragmentAccountEditor target, View source) {
    this.target = target;

    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'mTvErrorInfo'", TextView.class);
    target.mLinearLayout1 = Utils.findRequiredViewAsType(source, R.id.ll_1, "field 'mLinearLayout1'", LinearLayout.class);
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    target.mLinearLayout2 = Utils.findRequiredViewAsType(source, R.id.ll_2, "field 'mLinearLayout2'", LinearLayout.class);
    target.mEtConfirmText = Utils.findRequiredViewAsType(source, R.id.et_confirm_text, "field 'mEtConfirmText'", EditText.class);
    target.mBtSaveEditedInfo = Utils.findRequiredViewAsType(source, R.id.bt_save_edited_info, "field 'mBtSaveEditedInfo'", Button.class);
  }

  @Override
  public void unbind() {
    FragmentAccountEditor target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes a repeated unbind throw rather than run twice.
    this.target = null;

    target.mTvContent = null;
    target.mTvErrorInfo = null;
    target.mLinearLayout1 = null;
    target.mEtText = null;
    target.mLinearLayout2 = null;
    target.mEtConfirmText = null;
    target.mBtSaveEditedInfo = null;
  }
}
