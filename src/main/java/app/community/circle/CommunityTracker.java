/*
 * Sends community-tab analytics events for page slides, page exposures, and category clicks and
 * exposures, all under the page_community page. The slide and page-exposure methods fetch
 * EventService with ServiceLocator.get and do not check it for null. The category methods use find
 * instead and skip the event when no service is returned.
 */
package app.community.circle;

import java.util.HashMap;

import locator.ServiceLocator;
import app.service.api.EventService;
import com.norveza.platform.community.quark.home.HomeSwitch;

/**
 * 社区功能埋点
 */

public class CommunityTracker {
    // 社区tab 滑动tab
    public static void reportPageSlide(String pageName) {
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("page_name", pageName);
        eventService.trackClick("page_community", "page_community", "page_community_slide", params);
    }

    public static void reportPageExpose(String pageName, String channel, String category) {
        EventService eventService = ServiceLocator.get(EventService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("page_name", pageName);
        // Category and channel are added only when HomeSwitch is enabled; otherwise only page_name
        // is sent.
        if (HomeSwitch.isEnabled()) {
            params.put("category_name", category);
            params.put("channel_name", channel);
        }
        eventService.trackExposure("page_community", "page_community",
                "page_community_page_expose", params);
    }

    // 社区tab 分类点击
    public static void reportCategoryClick(String pageName, int pageIndex) {
        EventService eventService = ServiceLocator.find(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("category_name", pageName);
        // The index is sent one-based: pageIndex 0 is reported as "1".
        params.put("index", String.valueOf(pageIndex + 1));
        eventService.trackClick("page_community", "page_community",
                "page_community_category_click", params);
    }

    public static void reportCategoryExpose(String pageName, int pageIndex) {
        EventService eventService = ServiceLocator.find(EventService.class);
        if (eventService == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("category_name", pageName);
        // Uses the same one-based index as the click event, so clicks and exposures for a tab
        // carry matching values.
        params.put("index", String.valueOf(pageIndex + 1));
        eventService.trackExposure("page_community", "page_community",
                "page_community_category_expose", params);
    }
}
