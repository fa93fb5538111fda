/*
 * Converts string-keyed map entries into org.json objects, recursing so that nested maps and lists
 * become nested objects and arrays. serialize walks the entries and calls toJsonValue for each
 * value, which calls serialize again for a map and itself for each collection item; toJson and
 * toJsonString only reach the work through serialize.
 */
package appstate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/** Turns map entries (with nested maps and lists) into a JSON object. */
public final class JsonSerializer {

    private static final JsonSerializer INSTANCE = new JsonSerializer();

    private JsonSerializer() {
    }

    public static JsonSerializer getInstance() {
        return INSTANCE;
    }

    /** One key per entry in iteration order; entries with a null key are left out. */
    public JSONObject serialize(Collection<? extends Map.Entry<String, ?>> entries) {
        JSONObject json = new JSONObject();
        if (entries == null) {
            return json;
        }
        for (Map.Entry<String, ?> entry : entries) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                appbase.Logger2.logError("serialize " + entry.getKey(), e);
            }
        }
        return json;
    }

    public JSONObject toJson(Collection<? extends Map.Entry<String, ?>> entries) {
        return serialize(entries);
    }

    /** The map as JSON text; "{}" for a null map. */
    public String toJsonString(Map<String, ?> map) {
        return serialize(map != null ? map.entrySet() : null).toString();
    }

    @SuppressWarnings("unchecked")
    private Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            // A nested map follows the same rules as the top level, so its null keys are dropped
            // too.
            return serialize(((Map<String, ?>) value).entrySet());
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // wrap converts known types such as numbers, strings and arrays; when it gives null, the
        // value's toString text is used instead.
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : String.valueOf(value);
    }
}
