package unnamed;

import java.io.Closeable;

/**
 * Closeable, so callers must close the store when done.
 */
public interface EventStore extends Closeable {
    
    int getEventCount();
    
    Iterable<PersistedEvent> loadBatch(EventMetadata satisfiesConstraints);

    void recordFailure(Iterable<PersistedEvent> messagesToExpire);

    boolean hasPendingEvents(EventMetadata satisfiesConstraints);

    /**
     * Next call times are kept per backend; getNextCallTime reads them back.
     */
    void setNextCallTime(EventMetadata fromString, long millis);
    void deleteBatch(Iterable<PersistedEvent> forceNewFiles);
    Iterable<EventMetadata> getBackends();
    long getNextCallTime(EventMetadata localState);
    PersistedEvent persist(EventMetadata internalClass, EventInternal responses);
}
