/*
 * Binds the views of FragmentAddNewDeviceHome's layout to its fields and wires their clicks;
 * onCreateView gets it through ButterKnife.bind. The constructor looks up each required view by id
 * and stores the three icons and the grid in the fragment. It gives the three icons and three
 * labels a click listener built from this binding and the fragment. It keeps its own reference to
 * each clickable view so that unbind, called from onDestroyView, can detach every listener and
 * null both its own and the fragment's view fields.
 */
package tw.evvedor;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import unnamed.GateOpenerClickListener;

public class FragmentAddNewDeviceHome_ViewBinding implements Unbinder {
  public FragmentAddNewDeviceHome target;

  public View gateOpenerIcon;

  public View ipCameraIcon;

  public View chowHubIcon;

  public View gateOpenerLabel;

  public View ipCameraLabel;

  public View chowHubLabel;

  public FragmentAddNewDeviceHome_ViewBinding(final FragmentAddNewDeviceHome target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field or method, when the id is missing from the layout,
    // so the layout must contain every id bound here.
    view = Utils.findRequiredView(source, R.id.iv_gate_opener, "field 'mIvGateOpener' and method 'onViewClicked'");
    target.mIvGateOpener = Utils.castView(view, R.id.iv_gate_opener, "field 'mIvGateOpener'", ImageView.class);
    gateOpenerIcon = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_ip_camera, "field 'mIvIpCamera' and method 'onViewClicked'");
    target.mIvIpCamera = Utils.castView(view, R.id.iv_ip_camera, "field 'mIvIpCamera'", ImageView.class);
    ipCameraIcon = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.iv_chow_hub, "field 'mIvChowHub' and method 'onViewClicked'");
    target.mIvChowHub = Utils.castView(view, R.id.iv_chow_hub, "field 'mIvChowHub'", ImageView.class);
    chowHubIcon = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
    target.mGridViewDeviceType = Utils.findRequiredViewAsType(source, R.id.grid_view_device_type, "field 'mGridViewDeviceType'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_gate_opener, "method 'onViewClicked'");
    gateOpenerLabel = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_ip_camera, "method 'onViewClicked'");
    ipCameraLabel = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.tv_chow_hub, "method 'onViewClicked'");
    chowHubLabel = view;
    view.setOnClickListener(new GateOpenerClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentAddNewDeviceHome target = this.target;
    // target doubles as the bound flag: it is nulled before the fields are reset, so a second
    // unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvGateOpener = null;
    target.mIvIpCamera = null;
    target.mIvChowHub = null;
    target.mGridViewDeviceType = null;

    gateOpenerIcon.setOnClickListener(null);
    gateOpenerIcon = null;
    ipCameraIcon.setOnClickListener(null);
    ipCameraIcon = null;
    chowHubIcon.setOnClickListener(null);
    chowHubIcon = null;
    gateOpenerLabel.setOnClickListener(null);
    gateOpenerLabel = null;
    ipCameraLabel.setOnClickListener(null);
    ipCameraLabel = null;
    chowHubLabel.setOnClickListener(null);
    chowHubLabel = null;
  }
}
