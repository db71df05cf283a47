package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The old header set: none.
 */
public final class LegacyHeaders implements HeaderSource {
    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
}
