/*
 * Holds what the service connection records share: the application context they bind with, the
 * handler and bind timeout, one lock object, and a Binder. The Binder routes bind and unbind
 * through Play services' ConnectionTracker. Callers reach each of these through the static
 * getters.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import com.google.android.gms.common.stats.ConnectionTracker;

/**
 * Shared state of the service connection records: the app context, the handler that times out
 * binds, the timeout and the lock.
 */
public final class ConnectionManager {
    public final Context context;
    public final Handler handler;
    public final long bindTimeoutMillis;
    public final Object lock = new Object();
    public final Binder binder = new Binder();

    public ConnectionManager(Context context, Handler handler, long bindTimeoutMillis) {
        // Keeping the application context instead of the one passed in means a caller's Activity
        // is not held for as long as the manager lives.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.bindTimeoutMillis = bindTimeoutMillis;
    }

    /** Binds and unbinds through the ConnectionTracker. */
    public static final class Binder {
        /**
         * name is ignored; only context, intent, connection and flags reach the tracker.
         */
        public boolean bindService(Context context, String name, Intent intent, ServiceConnection connection, int flags) {
            return ConnectionTracker.getInstance().bindService(context, intent, connection, flags);
        }

        public void unbindService(Context context, ServiceConnection connection) {
            ConnectionTracker.getInstance().unbindService(context, connection);
        }
    }

    public static Binder getServiceBinder(ConnectionManager manager) {
        return manager.binder;
    }

    public static Context getContext(ConnectionManager manager) {
        return manager.context;
    }

    public static Handler getHandler(ConnectionManager manager) {
        return manager.handler;
    }

    public static long getDelay(ConnectionManager manager) {
        return manager.bindTimeoutMillis;
    }

    public static Object getLock(ConnectionManager manager) {
        return manager.lock;
    }
}
