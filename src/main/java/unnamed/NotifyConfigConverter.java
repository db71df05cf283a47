package unnamed;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

import androidx.room.TypeConverter;

/**
 * Stores a device's notify config (key to setting) as JSON text and reads it back with its key
 * order. A null map is stored as NULL, and NULL or unreadable text gives null.
 */
public class NotifyConfigConverter {
    @TypeConverter
    public static String toJson(LinkedHashMap<String, Integer> config) {
        if (config == null) {
            return null;
        }
        return new Gson().toJson(config);
    }

    @TypeConverter
    public static LinkedHashMap<String, Integer> fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new StringIntMapTypeToken().getType());
        } catch (RuntimeException e) {
            Logger2.warn("Cannot decode notify config: " + json);
            return null;
        }
    }
}
