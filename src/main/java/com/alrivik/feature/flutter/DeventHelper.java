package com.alrivik.feature.flutter;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a named event with its arguments to the Flutter pages.
 */
public final class DeventHelper {

    private DeventHelper() {
    }

    /** The arguments go as one JSON object; a null map sends an empty one. */
    public static void fire(String eventName, Map<String, ?> args) {
        JSONObject data = args != null ? new JSONObject(args) : new JSONObject();
        FlutterViewManager.getInstance().dispatchEventSafely(eventName, data.toString());
    }
}
