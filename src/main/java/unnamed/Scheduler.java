package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

/**
 * Takes an event for its transport context and tells the callback how scheduling went.
 */
public interface Scheduler {
    void schedule(TransportContext transportContext, EventInternal event, ExceptionCallback callback);
}
