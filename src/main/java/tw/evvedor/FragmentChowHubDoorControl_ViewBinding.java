/*
 * Binds the door-control layout to FragmentChowHubDoorControl. The constructor writes fifteen
 * views into the fragment's fields and attaches an IndependentModeClickListener, built with this
 * binding and the fragment, to the independent, step-by-step and confirm buttons. ButterKnife.bind
 * in the fragment's onCreateView creates this binding, and the fragment's onDestroyView calls
 * unbind.
 */
package tw.evvedor;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import unnamed.IndependentModeClickListener;
import butterknife.internal.Utils;

public class FragmentChowHubDoorControl_ViewBinding implements Unbinder {
  public FragmentChowHubDoorControl target;

  public View independentView;

  public View stepByStepView;

  public View confirmView;

  public FragmentChowHubDoorControl_ViewBinding(final FragmentChowHubDoorControl target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // class, quoting the description. A changed layout therefore fails at bind time rather than
    // later through a null field.
    target.mEtDoorName = Utils.findRequiredViewAsType(source, R.id.et_door_name, "field 'mEtDoorName'", EditText.class);
    target.rbDoor11 = Utils.findRequiredViewAsType(source, R.id.rb_door_1_1, "field 'rbDoor11'", RadioButton.class);
    target.rbDoor12 = Utils.findRequiredViewAsType(source, R.id.rb_door_1_2, "field 'rbDoor12'", RadioButton.class);
    target.rbDoor13 = Utils.findRequiredViewAsType(source, R.id.rb_door_1_3, "field 'rbDoor13'", RadioButton.class);
    target.tvDoorName2 = Utils.findRequiredViewAsType(source, R.id.tv_door_name_2, "field 'tvDoorName2'", TextView.class);
    target.rbDoor21 = Utils.findRequiredViewAsType(source, R.id.rb_door_2_1, "field 'rbDoor21'", RadioButton.class);
    target.rbDoor22 = Utils.findRequiredViewAsType(source, R.id.rb_door_2_2, "field 'rbDoor22'", RadioButton.class);
    target.rbDoor23 = Utils.findRequiredViewAsType(source, R.id.rb_door_2_3, "field 'rbDoor23'", RadioButton.class);
    target.tvEnable3 = Utils.findRequiredViewAsType(source, R.id.tv_enable_3, "field 'tvEnable3'", TextView.class);
    target.rbDoor31 = Utils.findRequiredViewAsType(source, R.id.rb_door_3_1, "field 'rbDoor31'", RadioButton.class);
    target.rbDoor32 = Utils.findRequiredViewAsType(source, R.id.rb_door_3_2, "field 'rbDoor32'", RadioButton.class);
    target.rbDoor33 = Utils.findRequiredViewAsType(source, R.id.rb_door_3_3, "field 'rbDoor33'", RadioButton.class);
    target.mEtDoorName2 = Utils.findRequiredViewAsType(source, R.id.et_door_name2, "field 'mEtDoorName2'", EditText.class);
    target.mEtDoorName3 = Utils.findRequiredViewAsType(source, R.id.et_door_name3, "field 'mEtDoorName3'", EditText.class);
    target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_independent, "method 'onViewClicked'");
    // The three button views are kept in fields so unbind can remove their click listeners
    // afterwards.
    independentView = view;
    view.setOnClickListener(new IndependentModeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_step_by_step, "method 'onViewClicked'");
    stepByStepView = view;
    view.setOnClickListener(new IndependentModeClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.btn_confirm_door, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new IndependentModeClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentChowHubDoorControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw. The fragment's bound fields are then
    // nulled so it stops referencing the destroyed layout, and buildControlMode and setColoredHint
    // must not run after this point.
    this.target = null;

    target.mEtDoorName = null;
    target.rbDoor11 = null;
    target.rbDoor12 = null;
    target.rbDoor13 = null;
    target.tvDoorName2 = null;
    target.rbDoor21 = null;
    target.rbDoor22 = null;
    target.rbDoor23 = null;
    target.tvEnable3 = null;
    target.rbDoor31 = null;
    target.rbDoor32 = null;
    target.rbDoor33 = null;
    target.mEtDoorName2 = null;
    target.mEtDoorName3 = null;
    target.etDeviceName = null;

    // Listeners are removed before the views are dropped, because these fields are this binding's
    // only way to reach the buttons.
    independentView.setOnClickListener(null);
    independentView = null;
    stepByStepView.setOnClickListener(null);
    stepByStepView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
