/*
 * Keeps one SessionFactory per backend name. The dependency makes it the first time that name is
 * asked for, and the same factory is returned after that.
 */
package unnamed;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/**
 * The backends of the app: each one's SessionFactory is made once, on first use.
 */
public class ContextService {
    public final Context context;
    public final ContextServiceDependency dependency;
    public final Map<String, SessionFactory> sessions = new HashMap<>();

    public ContextService(Context context, ContextServiceDependency dependency) {
        this.context = context;
        this.dependency = dependency;
    }

    /**
     * Synchronized, so two threads asking for a new name at once get the same factory. A null
     * result from create is asked for again on the next call.
     */
    public synchronized SessionFactory get(String backendName) {
        SessionFactory session = sessions.get(backendName);
        if (session == null) {
            session = dependency.create(backendName);
            sessions.put(backendName, session);
        }
        return session;
    }
}
