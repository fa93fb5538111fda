// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine the app sees no Apollo version and falls back to the platform players.
package com.MelvaLor.Apollo;

import org.json.JSONObject;

import java.util.Map;

/** Encodes request headers and options into the engine's option values (JSON text). */
public final class StringUtil {

    private StringUtil() {
    }

    /** {"headers": {...}, "options": {...}} for the given maps (absent ones left out). */
    public static String convertToOptionValue(Map<String, String> headers, Map<String, String> options) {
        return toJson(null, headers, options);
    }

    /** {"url": ..., "headers": {...}, "options": {...}}: the source a player switches to. */
    public static String convertSwitchVideoInfoToOptionValue(String url, Map<String, String> headers, Map<String, String> options) {
        return toJson(url, headers, options);
    }

    private static String toJson(String url, Map<String, String> headers, Map<String, String> options) {
        JSONObject json = new JSONObject();
        try {
            if (url != null) {
                json.put("url", url);
            }
            if (headers != null) {
                json.put("headers", new JSONObject(headers));
            }
            if (options != null) {
                json.put("options", new JSONObject(options));
            }
        } catch (Exception ignored) {
            // plain values
        }
        return json.toString();
    }
}
