package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The cache keys of the compositions that are still loading.
 */
public final class PendingRequests {
    public static final PendingRequests INSTANCE = new PendingRequests();
    public final Set<String> keys = new HashSet<>();

    public static PendingRequests getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String key) {
        keys.add(key);
    }

    public synchronized void remove(String key) {
        keys.remove(key);
    }
}
