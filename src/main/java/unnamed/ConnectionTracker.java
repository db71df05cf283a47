/*
 * A lazily created singleton that binds services through a Context. It refuses to bind when
 * PackageStates reports the target component's package as stopped. Unbinding goes straight to the
 * Context. bindWithTracking passes the context's class name as the caller name, which
 * bindIfNotStopped never reads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {
  public static boolean enabled = false;
  public static volatile ConnectionTracker instance;
  /**
   * All four lists refer to the same immutable empty list, so adding to any of them throws
   * UnsupportedOperationException.
   */
  public final List<String> trackedNames = Collections.EMPTY_LIST;
  public final List<String> trackedProcesses = this.trackedNames;
  public final List<String> trackedServices = this.trackedNames;
  public final List<String> trackedActions = this.trackedNames;
  public static final Object lock = new Object();

  /**
   * Double-checked locking on lock, with instance volatile, so concurrent callers share a single
   * instance.
   */
  public static ConnectionTracker getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new ConnectionTracker();
        }
      }
    }

    return instance;
  }

  public final boolean bindIfNotStopped(Context context, String callerName, Intent intent, ServiceConnection connection, int flags) {
    ComponentName componentName = intent.getComponent();
    boolean stopped = false;
    // An intent with no explicit component skips the stopped check and goes straight to
    // bindService.
    if (componentName != null) {
      stopped = PackageStates.isStopped(context, componentName.getPackageName());
    }

    boolean bound;
    // For a stopped package it logs a warning and returns false without binding, so the connection
    // receives no callbacks.
    if (stopped) {
      Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
      bound = false;
    } else {
      bound = context.bindService(intent, connection, flags);
    }

    return bound;
  }

  @SuppressLint({"UntrackedBindService"})
  public void unbindService(Context context, ServiceConnection connection) {
    context.unbindService(connection);
  }

  public boolean bindWithTracking(Context context, Intent intent, ServiceConnection connection, int flags) {
    return this.bindIfNotStopped(context, context.getClass().getName(), intent, connection, flags);
  }

  public ConnectionTracker() {
  }
}
