/*
 * Runs ServiceStarter.startServices for the held context when executed, swallowing any Throwable
 * so a failure never escapes to the thread or executor running it.
 */
package unnamed;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    public final ServiceStarter starter;
    public final Context context;

    public ContextRunnable(ServiceStarter starter, Context context) {
        this.starter = starter;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            ServiceStarter.startServices(this.starter, this.context);
        } catch (Throwable unused) {
        }
    }
}
