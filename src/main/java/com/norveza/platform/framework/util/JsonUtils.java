package com.norveza.platform.framework.util;

import org.json.JSONObject;

/** JSON helpers that never fail. */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * The string under key, or "" when the object is null, the key is missing or its value is
     * JSON null (which optString would return as the text "null").
     */
    public static String optStringSafe(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
