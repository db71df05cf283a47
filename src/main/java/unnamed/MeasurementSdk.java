package unnamed;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import java.util.HashMap;
import java.util.Map;

/**
 * The measurement service client: calls on the service are queued as PendingCalls and run in
 * order; event listeners are registered with the service through a wrapper each.
 */
public class MeasurementSdk {
    public final String logTag;
    public final Service service;
    public final Map<MeasurementEventListener, ListenerWrapper> listeners = new HashMap<>();

    /** The service side. */
    public interface Service {
        void registerOnMeasurementEventListener(ListenerWrapper listener) throws RemoteException;
    }

    public MeasurementSdk(String logTag, Service service) {
        this.logTag = logTag;
        this.service = service;
    }

    /** A call on the service. */
    public abstract class PendingCall {
        public abstract void registerListener() throws RemoteException;
    }

    /** Passes the service's events on to a listener. */
    public static class ListenerWrapper {
        public final MeasurementEventListener listener;

        public ListenerWrapper(MeasurementEventListener listener) {
            this.listener = listener;
        }

        public void onEvent(String origin, String name, Bundle params, long timestampMillis) {
            listener.onEvent(origin, name, params, timestampMillis);
        }
    }

    /** Runs the call now; a failed call is logged. */
    public void run(PendingCall call) {
        try {
            call.registerListener();
        } catch (RemoteException e) {
            Log.w(logTag, "Failed to call the measurement service", e);
        }
    }

    public static Map<MeasurementEventListener, ListenerWrapper> getListeners(MeasurementSdk sdk) {
        return sdk.listeners;
    }

    public static String getLogTag(MeasurementSdk sdk) {
        return sdk.logTag;
    }

    public static Service getService(MeasurementSdk sdk) {
        return sdk.service;
    }
}
