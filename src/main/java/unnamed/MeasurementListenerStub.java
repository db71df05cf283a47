/*
 * A pending call tied to one MeasurementSdk that registers an event listener with the SDK's
 * service; a listener already in the SDK's map only produces a warning.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

public final class MeasurementListenerStub extends MeasurementSdk.PendingCall {

    public final MeasurementEventListener listener;
    public final MeasurementSdk owner;

    public MeasurementListenerStub(MeasurementSdk appMeasurementSdk, MeasurementEventListener listener) {
        // The qualified super call is required because PendingCall is an inner class of
        // MeasurementSdk and needs its enclosing instance.
        appMeasurementSdk.super();
        this.owner = appMeasurementSdk;
        this.listener = listener;
    }

    @Override
    public final void registerListener() throws RemoteException {

        if (MeasurementSdk.getListeners(this.owner).containsKey(listener)) {

            Log.w(MeasurementSdk.getLogTag(owner), "OnEventListener already registered.");
            return;
        }

        // The map keys the caller's listener to its wrapper, and the wrapper is what the service
        // receives.
        MeasurementSdk.ListenerWrapper onEventListener = new MeasurementSdk.ListenerWrapper(listener);
        MeasurementSdk.getListeners(this.owner).put(listener, onEventListener);
        MeasurementSdk.getService(this.owner).registerOnMeasurementEventListener(onEventListener);
    }
}
