/*
 * Declares storage for transport events: it persists events per TransportContext, loads and
 * deletes batches, records failures and keeps a next call time per context. It also lists backends
 * and counts events. It extends Closeable, so holders release it with close().
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import java.io.Closeable;

public interface EventStore extends Closeable {
    
    int getEventCount();
    
    Iterable<PersistedEvent> loadBatch(TransportContext satisfiesConstraints);

    void recordFailure(Iterable<PersistedEvent> messagesToExpire);

    boolean hasPendingEvents(TransportContext satisfiesConstraints);

    void setNextCallTime(TransportContext fromString, long millis);
    void deleteBatch(Iterable<PersistedEvent> forceNewFiles);
    Iterable<TransportContext> getBackends();
    long getNextCallTime(TransportContext localState);
    PersistedEvent persist(TransportContext internalClass, EventInternal responses);
}
