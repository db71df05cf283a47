/*
 * Entry point of an event transport runtime. initialize builds one TransportComponent per process
 * with double-checked locking on the volatile instance. Until then getInstance throws, and
 * afterwards it returns the component's runtime. newTransport builds a Destination that sends back
 * through this runtime. send stamps each event with the wall clock and uptime clock readings and
 * hands it to the scheduler together with the event's priority.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements TransportBackend {
    public static volatile TransportComponent instance = null;
    public final Clock eventClock;
    public final Scheduler scheduler;
    public final EventStoreHandle store;
    public final Clock uptimeClock;

    public TransportRuntime(Clock eventClock, Clock uptimeClock, Scheduler scheduler, EventStoreHandle store, Lifecycle lifecycle) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.store = store;
        // Starting the lifecycle is part of construction, so creating a runtime has that side
        // effect.
        lifecycle.start();
    }

    public static void initialize(Context applicationContext) {
        // The unlocked check avoids taking the lock once initialized. The second check inside the
        // lock stops two racing threads from both building a component. Later calls with another
        // context are ignored.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    TransportComponent.Builder builder = TransportComponentBuilder.newBuilder();
                    builder.setApplicationContext(applicationContext);
                    instance = builder.build();
                }
            }
        }
    }

    public Transport newTransport(Event event) {
        Set<Encoding> encodings = getSupportedEncodings(event);
        EventMetadata.Builder builder = EventMetadata.builder();
        builder.setBackendName(event.getName());
        builder.setExtras(event.getExtras());
        return new Destination(encodings, builder.build(), this);
    }

    public EventStoreHandle getStore() {
        return this.store;
    }

    public static TransportRuntime getInstance() {
        TransportRuntime result;
        TransportComponent component;
        TransportComponent localRuntime = instance;
        if (localRuntime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        component = localRuntime;
        result = component.getTransportRuntime();
        return result;
    }

    /**
     * ProtoEvent encodings are wrapped read-only so callers cannot change the event's own set. Any
     * other event gets the single encoding proto.
     */
    public static Set<Encoding> getSupportedEncodings(Event event) {
        if (event instanceof ProtoEvent) {
            Set<Encoding> modifiableEncodings = ((ProtoEvent) event).getEncodings();
            return Collections.unmodifiableSet(modifiableEncodings);
        }
        return Collections.singleton(Encoding.of("proto"));
    }

    @Override // unnamed.TransportBackend
    public void send(EventContext event, ExceptionCallback cb) {
        // Priority is taken from the event itself and applied to the metadata with withPriority
        // before scheduling.
        this.scheduler.schedule(event.getEventMetadata().withPriority(event.getEvent().getPriority()), toEventInternal(event), cb);
    }

    public final EventInternal toEventInternal(EventContext event) {
        EventInternal.Builder builder = EventInternal.builder();
        // Both clocks are read when send converts the event, not when the event object was
        // created.
        builder.setEventMillis(this.eventClock.getTime());
        builder.setUptimeMillis(this.uptimeClock.getTime());
        builder.setTransportName(event.getTransportName());
        builder.setEncodedPayload(new EncodedPayload(event.getEncoding(), event.getPayload()));
        builder.setCode(event.getEvent().getCode());
        return builder.build();
    }
}
