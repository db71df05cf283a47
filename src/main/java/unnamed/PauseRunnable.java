package unnamed;

/**
 * Blinks the button of a moving gate (opening, closing, pedestrian opening) every pauseDelayMs
 * until clearPause() is called or the page is no longer in an enabled state.
 */
public class PauseRunnable implements Runnable {
    public final DeviceControlFragment fragment;

    public PauseRunnable(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mainHandler.removeCallbacks(this);
        // Clearing pauseRequested lets the next requestPause() start blinking again.
        if (!fragment.pauseAllowed || !fragment.pressStateButton()) {
            fragment.pauseRequested = false;
            return;
        }
        fragment.mainHandler.postDelayed(this, fragment.pauseDelayMs);
    }
}
