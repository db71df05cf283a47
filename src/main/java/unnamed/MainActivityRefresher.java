/*
 * Keeps the main screen polling door status. Each run clears any queued refresh task, then acts
 * only while auto refresh is on and the activity reports its task active. If the last refresh is
 * too recent, the run posts the task again for the time left; otherwise it fetches status, sets
 * the next interval, redraws the device grid when the home fragment is visible, and posts the task
 * again. All timing state lives on the activity and is read and written through its static
 * accessors.
 */
package unnamed;

import java.util.Date;

import tw.evvedor.MainActivity;

public class MainActivityRefresher implements Runnable {

    public final MainActivity activity;

    public MainActivityRefresher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing first means a run never leaves an older queued copy behind next to the one it
        // may post.
        MainActivity.getRefreshHandler(activity).removeCallbacks(MainActivity.getRefreshTask(activity));

        if (AppConfig.autoRefresh && MainActivity.isTaskActive(activity)) {
            Date now = new Date();
            // Too soon since the last refresh: reschedule for the remaining time
            if (MainActivity.getLastRefresh(activity) != null) {
                long interval = now.getTime() - MainActivity.getLastRefresh(activity).getTime();
                // For example, a five-minute interval with the last refresh two minutes ago posts
                // the task again in three minutes.
                if (interval < MainActivity.getRefreshInterval(activity)) {
                    MainActivity.getRefreshHandler(activity).postDelayed(
                            MainActivity.getRefreshTask(activity),
                            MainActivity.getRefreshInterval(activity) - interval);
                    return;
                }
            }

            // Stamped before the fetch starts, so a run that arrives while the fetch is pending
            // counts as too soon and is deferred.
            MainActivity.setLastRefresh(activity, now);
            DoorCommands.fetchDoorStatus((ApiCalls.SharedDeviceControllableCallback) status -> {
                // Five minutes is the normal next delay; an error answer that checkResponse
                // rejects cuts it to ten seconds for a quick retry.
                MainActivity.setRefreshInterval(activity, 5 * 60 * 1000);

                if (!NotificationHelper.checkResponse(activity, status, true)) {
                    if (status.isError()) {
                        MainActivity.setRefreshInterval(activity, 10 * 1000);
                    }
                }

                if (MainActivity.getHomeFragment(activity) != null
                        && MainActivity.getHomeFragment(activity).isVisible()) {
                    DeviceGridFragment.refreshDeviceViews();
                }

                // Posted in every outcome, so polling goes on after failed answers.
                MainActivity.getRefreshHandler(activity).postDelayed(
                        MainActivity.getRefreshTask(activity),
                        MainActivity.getRefreshInterval(activity));
            });
        }
    }
}
