package unnamed;

import android.content.Context;
import java.util.LinkedHashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns report data into a JSON array and hands it to the report queue.
 */
public final class ReportHelper {
    public static final JSONArray pending = new JSONArray();

    /** Returns the data as an array: an array as it is, an object wrapped, anything else null. */
    public static JSONArray toJsonArray(Object data) {
        if (data instanceof JSONArray) {
            return ((JSONArray) data).length() == 0 ? null : (JSONArray) data;
        }
        if (data instanceof JSONObject) {
            return new JSONArray().put(data);
        }
        return null;
    }

    /** The "type" of every object in the array. */
    public static Set<String> collectKeys(JSONArray array) {
        Set<String> keys = new LinkedHashSet<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.has("type")) {
                keys.add(item.optString("type"));
            }
        }
        return keys;
    }

    public static void report(Context context, JSONArray array, Set<?> keys) {
        synchronized (pending) {
            for (int i = 0; i < array.length(); i++) {
                pending.put(array.opt(i));
            }
        }
        Logger4.info("ReportUtils", "queued " + array.length() + " items of " + keys);
    }
}
