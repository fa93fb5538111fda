/*
 * Reports click and exposure events for the circle window on the new-post page. Each public method
 * looks up EventService through ServiceLocator and sends its own event name under the fixed page
 * name. All of them pass a parameter map built by buildParams.
 */
package community.newpost;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

public class NewPostStat {
    public static void reportNavigationClick() {
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick("page_new_post", "page_new_post", "page_new_post_circle_wnd_navigation_clk", buildParams());
    }

    public static void reportCircleClick() {
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick("page_new_post", "page_new_post", "page_new_post_circle_wnd_circle_clk", buildParams());
    }

    public static void reportRefuseClick() {
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackClick("page_new_post", "page_new_post", "page_new_post_circle_wnd_refuse_clk", buildParams());
    }

    /**
     * Sends through trackExposure, while the other three reports use trackClick.
     */
    public static void reportExpose() {
        EventService eventService = ServiceLocator.get(EventService.class);
        eventService.trackExposure("page_new_post", "page_new_post", "page_new_post_circle_wnd_expose", buildParams());
    }

    /**
     * Creates a new HashMap on each report, so no two calls share or change the same parameter
     * map.
     */
    private static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        com.norveza.platform.community.quark.home.HomeSwitch.isCircleEnforced();
        params.put("is_circle_enforced", "0");
        return params;
    }
}
