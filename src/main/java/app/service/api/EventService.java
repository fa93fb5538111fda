/*
 * Analytics reporting service: each method sends one kind of event identified by page, event type
 * and key, with an optional string map of extra data. The default trackExpose only forwards to
 * trackExposure, so implementers write the abstract methods alone.
 */
package app.service.api;

import androidx.annotation.Nullable;

import java.util.Map;

import app.service.ServiceHandle;

public interface EventService extends ServiceHandle {
    void trackEvent(String page, String eventType, String key, @Nullable Map<String, String> data);

    void trackClick(String page, String eventType, String key, Map<String, String> data);

    void trackExposure(String page, String eventType, String key, Map<String, String> data);

    default void trackExpose(String page, String eventType, String key, Map<String, String> data) {
        trackExposure(page, eventType, key, data);
    }

    void trackError(String page, String eventType, String key, Map<String, String> data);

    /**
     * Unlike the other track methods, this one takes no page argument.
     */
    void trackCustom(String eventType, String key, @Nullable Map<String, String> data);

    void trackPage(String page, String eventType, String key, Map<String, String> data);

    /**
     * The page went out of view; reported as a page event. data may be null.
     */
    default void trackPageDisappear(String page, String eventType, String key, @Nullable Map<String, String> data) {
        trackPage(page, eventType, key, data);
    }

    /**
     * Widest form, carrying an int type, a category, two free strings, an event name and a
     * parameter map.
     */
    void trackFull(String page, int type, String category, String key, String data, String extra, String event, Map<String, String> params);
}
