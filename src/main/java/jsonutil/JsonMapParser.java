package jsonutil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON objects into maps: as text values ({@link #toMap}, {@link #parseStringMap}) or as
 * plain values ({@link #parseObjectMap}, {@link #parse}: nested objects become maps, arrays lists,
 * JSON null null). A null or malformed input gives an empty map.
 */
public final class JsonMapParser {

    private JsonMapParser() {
    }

    /** The members as text (nested objects and arrays as their JSON text). */
    public static Map<String, String> toMap(JSONObject json) {
        return parseStringMap(json);
    }

    public static Map<String, String> parseStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    public static Map<String, Object> parseObjectMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, plain(json.opt(key)));
        }
        return map;
    }

    /** The JSON object text as plain values; empty when the text is not a JSON object. */
    public static Map<String, Object> parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new HashMap<>();
        }
        try {
            return parseObjectMap(new JSONObject(text));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    private static Object plain(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return parseObjectMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
