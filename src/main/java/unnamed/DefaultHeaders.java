/*
 * Builds a fixed header map through Builder and gives it out read-only; the default User-Agent
 * comes from the http.agent system property.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fixed request headers; the default set carries the system's User-Agent.
 */
public final class DefaultHeaders implements HeaderSource {
    public final Map<String, String> headers;

    public DefaultHeaders(Map<String, String> headers) {
        // build() passes in a fresh copy, so later addHeader calls on the same builder never reach
        // a built instance.
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** Collects the headers; starts with User-Agent where the system names one. */
    public static final class Builder {
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Builder() {
            String agent = System.getProperty("http.agent");
            // A null or empty agent adds nothing, so the map never holds a blank User-Agent.
            if (agent != null && !agent.isEmpty()) {
                headers.put("User-Agent", agent);
            }
        }

        public Builder addHeader(String key, String value) {
            // A repeated key replaces the earlier value, the default User-Agent included, and
            // keeps its first position in the LinkedHashMap.
            headers.put(key, value);
            return this;
        }

        public DefaultHeaders build() {
            return new DefaultHeaders(new LinkedHashMap<>(headers));
        }
    }
}
