package com.alrivik.business.stat;

import java.util.Map;

/**
 * Sends a custom event with a page, an id, a name, a spm and its params.
 */
public final class StatLogger {

    private StatLogger() {
    }

    public static void logCustomEvent(String page, int eventId, String eventName, String spm, Map<String, String> params) {
        PageTracker.Core.commitEvent(page, eventId, eventName, null, null, spm, params);
    }
}
