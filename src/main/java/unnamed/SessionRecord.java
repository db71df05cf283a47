/*
 * Plain holder for a response code, a map from each header name to its values, and a name string.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class SessionRecord {

    public String name;
    public Map<String, List<String>> headers;
    public int code;

    public SessionRecord(int responseCode, Map<String, List<String>> headers, String name) {
        this.name = name;
        this.headers = headers;
        this.code = responseCode;
    }

}
