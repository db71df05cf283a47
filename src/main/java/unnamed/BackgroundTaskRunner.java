/*
 * Runs a BackgroundTask on the calling thread after lowering that thread's priority to Android's
 * background level.
 */
package unnamed;

import android.os.Process;

public class BackgroundTaskRunner implements Runnable {

    public final BackgroundTask task;

    public BackgroundTaskRunner(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.execute();
    }

}
