package unnamed;

import android.view.View;

/**
 * The send button of the function settings: writes the edited parameters to the device. The
 * WRITE FUNCTION reply hides the send bar and clears sending (DeviceFragment.pollDevice).
 */
public class ActionClickListener implements View.OnClickListener {
    public final DeviceFragment fragment;

    public ActionClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (DeviceFragment.isSending(fragment)) {
            return;
        }

        SmartDevice device = DeviceFragment.getDevice(fragment);
        FunctionListAdapter adapter = DeviceFragment.getAdapter(fragment);
        if (device == null || adapter == null) {
            Logger2.warn();
            return;
        }

        DeviceFragment.setSending(fragment, true);
        device.initParameterTransfer(true);
        if (!device.sendWriteFunction(adapter.encodeParameters())) {
            Logger2.warn();
            DeviceFragment.setSending(fragment, false);
            device.initParameterTransfer(false);
            return;
        }

        DeviceFragment.getActionButton(fragment).setEnabled(false);
    }
}
