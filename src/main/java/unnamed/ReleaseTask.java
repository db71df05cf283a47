/*
 * Runnable that cancels the owner fragment's pending poll task on its handler, then restarts
 * polling.
 */
package unnamed;

public class ReleaseTask implements Runnable {
    public final DeviceFragment owner;

    public ReleaseTask(DeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DeviceFragment.getHandler(owner).removeCallbacks(DeviceFragment.getPollTask(owner));
        DeviceFragment.restartPolling(owner);
    }
}
