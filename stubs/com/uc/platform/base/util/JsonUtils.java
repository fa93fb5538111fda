/*
 * Stand-in for the mobile platform SDK's JSON helpers (com.uc.platform.base.util), which no public
 * registry serves: turns a JSON object into plain maps and lists.
 */
package com.uc.platform.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** The object as a map whose nested objects are maps and nested arrays lists; empty for null or bad JSON. */
    public static Map<String, Object> toMap(String json) {
        if (json == null) {
            return new HashMap<>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return new HashMap<>();
        }
    }

    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.opt(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(unwrap(array.opt(i)));
        }
        return list;
    }

    private static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
