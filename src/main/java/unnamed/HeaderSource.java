package unnamed;

import java.util.Map;

/**
 * Supplies the headers to include with a request.
 */
public interface HeaderSource {

    Map<String, String> getHeaders();

    /**
     * Built once when the interface is initialized and shared by every caller.
     */
    HeaderSource DEFAULT = new DefaultHeaders.Builder().build();

    @Deprecated
    HeaderSource LEGACY = new LegacyHeaders();
}
