package unnamed;

public class EnableMonitoringTask implements Runnable {
    public final DeviceControlFragment fragment;



    public EnableMonitoringTask(DeviceControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Cancels a retry still pending so it cannot run after monitoring is turned on.
        DeviceControlFragment.getHandler(fragment).removeCallbacks(DeviceControlFragment.getRetryRunnable(fragment));
        this.fragment.setMonitoring(true);
    }
}
