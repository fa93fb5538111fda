/*
 * Looks up the event-tracking service and, when one is registered, records the named event and its
 * parameters under a fixed reach category; otherwise the event is dropped.
 */
package com.norveza.platform.reach;

import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

public class ReachEventReporter {

    public static void reportEvent(String eventName, Map<String, String> params) {
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            eventService.trackEvent("page_virtual_reach", "page_virtual_reach", eventName, params);
        }
    }
}
