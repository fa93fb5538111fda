package jsonutil;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stat parameters as pages hand them to JS APIs (a JSON object of key/values) turned into the string
 * maps the stat calls take, and small text helpers for them.
 */
public final class StatParser {

    private StatParser() {
    }

    /** The object's members as strings (JSON null as ""); empty for a null object. */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
        return map;
    }

    public static Map<String, String> parse(JSONObject json) {
        return toStringMap(json);
    }

    /** The JSON object text as a map of its members (values as read); empty when it is no JSON object. */
    public static Map<String, Object> parseJson(String text) {
        Map<String, Object> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no members
        }
        return map;
    }

    /** The text with its %-escapes decoded; null stays null. */
    public static String unescape(String text) {
        return text == null ? null : Uri.decode(text);
    }
}
