package com.alrivik.webcore;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the web core's monitoring records as custom stat events, one event per record, named by
 * the record's key (for example "jssdkidx" for the JS SDK index records).
 */
public final class StatUploader {

    private static final String CATEGORY = "webcore";

    private StatUploader() {
    }

    /** Sends a copy of the record, so later changes to the map do not reach the event. */
    public static void upload(String key, Map<String, String> record) {
        if (key == null || record == null) {
            return;
        }
        Map<String, String> args = new HashMap<>(record);
        StatAgent.customEvent(null, CATEGORY, key, args);
    }
}
