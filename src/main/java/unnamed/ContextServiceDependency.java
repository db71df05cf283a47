package unnamed;

import android.content.Context;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * Makes the SessionFactory of a backend from the app context and the two clocks.
 */
public class ContextServiceDependency {
    public final Context context;
    public final Clock wallClock;
    public final Clock monotonicClock;

    public ContextServiceDependency(Context context, Clock wallClock, Clock monotonicClock) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
    }

    public SessionFactory create(String backendName) {
        return SessionFactory.create(context, wallClock, monotonicClock, backendName);
    }
}
