package unnamed;

import android.view.View;

/**
 * The open, close, stop and pedestrian buttons of a gate page. The command is sent, the button
 * is held pressed until the gate reports the matching state (see onMessageEvent(DeviceNameEvent))
 * and the status is polled at once. Taps closer than holdTimeoutMs to the previous one are
 * ignored.
 */
public class ControlButtonListener implements View.OnClickListener {
    public final DeviceControlFragment fragment;

    public ControlButtonListener(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SmartDevice device = fragment.deviceHolder.getDevice();
        if (device == null) {
            Logger2.logError();
            return;
        }

        long now = System.currentTimeMillis();
        if (now - fragment.lastTime < fragment.holdTimeoutMs) {
            return;
        }

        int action;
        boolean sent;
        if (view == fragment.openButton) {
            action = 1;
            sent = device.sendOpenCommand();
        } else if (view == fragment.closeButton) {
            action = 2;
            sent = device.sendCloseCommand();
        } else if (view == fragment.stopButton) {
            action = 3;
            sent = device.sendStop();
        } else if (view == fragment.pedButton) {
            action = 4;
            sent = device.sendPedCommand();
        } else {
            return;
        }

        if (!sent) {
            Logger2.logError();
            return;
        }

        fragment.lastTime = now;
        fragment.pendingAction = action;
        fragment.waitingFlag = true;
        fragment.pressButton(action);
        fragment.scheduleHide();
    }
}
