/*
 * Type token that captures LinkedHashMap<String, Integer> so Gson can deserialize that generic
 * type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

public final class StringIntMapTypeToken extends TypeToken<LinkedHashMap<String, Integer>> {}
