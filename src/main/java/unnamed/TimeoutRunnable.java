package unnamed;

/**
 * The poll tick of a gate page. Before a session runs it starts one (onSwipeTick). While a
 * session runs on the selected page it asks the gate for its status, and on every other tick for
 * its light status where the product has a light. The reply reschedules the tick; the tick
 * posted here only covers a lost reply.
 */
public class TimeoutRunnable implements Runnable {
    public final DeviceControlFragment fragment;

    public TimeoutRunnable(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mainHandler.removeCallbacks(this);
        // scheduleHide() asks for this tick right after a command, to show its result at once.
        fragment.hideFlag = false;
        if (!fragment.busy) {
            fragment.onSwipeTick();
            return;
        }
        if (fragment.pageIndex != BaseFragment.getCurrentPage()) {
            return;
        }

        SmartDevice device = fragment.deviceHolder.getDevice();
        if (device == null) {
            Logger2.logError();
            return;
        }

        // A command that got no matching status within timeoutMs stops waiting.
        if (fragment.waitingFlag && System.currentTimeMillis() - fragment.lastTime > fragment.timeoutMs) {
            fragment.waitingFlag = false;
            fragment.pendingAction = 0;
        }

        fragment.cmdIndex = (fragment.cmdIndex + 1) % 2;
        if (fragment.cmdIndex == 0 || !device.sendReadLightStatus()) {
            device.sendReadGateStatus();
        }
        fragment.mainHandler.postDelayed(this, fragment.timeoutMs);
    }
}
