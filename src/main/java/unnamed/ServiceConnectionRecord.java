/*
 * Tracks one service binding for a ConnectionManager and fans its connect and disconnect callbacks
 * out to a set of client ServiceConnections. bind asks the manager's binder to bind; on success it
 * posts a delayed message 1 keyed by the request, which unbind and both callbacks remove. state is
 * 3 while a bind is pending, 1 once connected, and 2 when unbound, refused or disconnected. The
 * two callbacks update binder, componentName and state while holding the manager's lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ServiceConnectionRecord implements ServiceConnection {

    /**
     * A HashSet, so adding the same ServiceConnection twice keeps one entry and it is notified
     * once.
     */
    public final Set<ServiceConnection> connections;
    public int state;
    public IBinder binder;
    public boolean bound;
    public final ServiceSupervisor.ConnectionRequest request;
    public ComponentName componentName;

    public final ConnectionManager manager;

    public final void bind(String sBound) {
        // State 3 is set before bindService so it holds while the bind is in flight. A refused
        // bind drops it back to 2 below.
        this.state = 3;
        bound = ConnectionManager.getServiceBinder(manager).bindService(ConnectionManager.getContext(manager), sBound, this.request.getIntent(ConnectionManager.getContext(manager)), this, this.request.getFlags());
        if (bound) {
            // Message 1 carries the request as its object, so removeMessages(1, request) cancels
            // only this record's pending message.
            Message message = ConnectionManager.getHandler(manager)
                    .obtainMessage(1, request);
            ConnectionManager.getHandler(manager).sendMessageDelayed(message, ConnectionManager.getDelay(manager));

        } else {
            this.state = 2;
            // unbindService is still called after a refused bind. An IllegalArgumentException from
            // it, raised for a connection that is not registered, is ignored.
            try {
                ConnectionManager.getServiceBinder(manager).unbindService(ConnectionManager.getContext(manager), this);

            } catch (IllegalArgumentException exception) {
                // Do nothing.
            }
        }
    }

    public final void unbind(String str) {
        // The pending message is cancelled before unbinding. Unlike the two callbacks, this runs
        // without taking the manager's lock.
        ConnectionManager.getHandler(manager).removeMessages(1, request);
        ConnectionManager.getServiceBinder(manager).unbindService(ConnectionManager.getContext(manager), this);
        bound = false;
        state = 2;
    }

    public final int getState() {
        return state;
    }

    public final boolean isBound() {
        return bound;
    }

    public final boolean hasNoConnections() {
        return connections.isEmpty();
    }

    public final ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder) {
        // Holding the manager's lock makes the message removal, field updates and fan-out one step
        // with respect to other code using that lock.
        synchronized (ConnectionManager.getLock(manager)) {
            ConnectionManager.getHandler(manager).removeMessages(1, this.request);
            this.binder = binder;
            this.componentName = componentName;
            // Every registered connection gets the same binder and component name. state becomes 1
            // only after all of them have been notified.
            Iterator<ServiceConnection> it = connections.iterator();

            while (it.hasNext()) {
                ServiceConnection next = it.next();
                next.onServiceConnected(componentName, binder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ConnectionManager.getLock(manager)) {
            ConnectionManager.getHandler(manager).removeMessages(1, this.request);
            // binder is cleared but componentName is updated, so getComponentName still answers
            // after a disconnect.
            binder = null;
            this.componentName = componentName;
            Iterator<ServiceConnection> it = this.connections.iterator();
            while (it.hasNext()) {
                it.next().onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }

    public final void addConnection(ServiceConnection connection, String str) {
        ConnectionManager.getServiceBinder(manager);
        ConnectionManager.getContext(manager);
        this.request.getIntent(ConnectionManager.getContext(manager));
        // Adding neither binds nor notifies. A connection added after onServiceConnected gets no
        // callback from this record until the next connect or disconnect.
        connections.add(connection);

    }

    public final void removeConnection(ServiceConnection con, String str) {
        ConnectionManager.getServiceBinder(manager);
        ConnectionManager.getContext(manager);
        // Removing the last connection makes hasNoConnections true but does not unbind.
        connections.remove(con);
    }

    public final boolean containsConnection(ServiceConnection con) {
        return connections.contains(con);
    }

    public final IBinder getBinder() {
        return binder;
    }


    /**
     * A new record starts in state 2 with an empty connection set and no binder.
     */
    public ServiceConnectionRecord(ConnectionManager manager, ServiceSupervisor.ConnectionRequest con) {
        this.manager = manager;
        this.request = con;
        this.connections = new HashSet<>();
        this.state = 2;
    }
}
