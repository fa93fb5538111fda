package com.uc.application.novel.bookshelf.group;

import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

/**
 * Statistics of the group page's quick post entry (QuickPostPublishView): its exposure and its
 * click with the number of books that can be posted about. Sent like ShelfGroupStats, on the
 * group page; dropped when no EventService is registered.
 */
public class QuickPostPublishTracker {

    public static void trackExpose() {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            service.trackExposure("page_book_shelf_group", "page_book_shelf_group", "quick_post_publish_expose", buildParams());
        }
    }

    public static void trackClick(int publishableCount) {
        EventService service = ServiceLocator.findService(EventService.class);
        if (service != null) {
            Map<String, String> params = buildParams();
            params.put("book_cnt", String.valueOf(publishableCount));
            service.trackClick("page_book_shelf_group", "page_book_shelf_group", "quick_post_publish_clk", params);
        }
    }

    private static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "kknovel");
        params.put("spmB", "page_book_shelf_group");
        return params;
    }
}
