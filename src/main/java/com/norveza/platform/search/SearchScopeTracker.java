/*
 * Sends a click event for a search scope change, tagged bookstore for scope 0 and whole for any
 * other value.
 */
package com.norveza.platform.search;

import java.util.HashMap;

import locator.ServiceLocator;
import app.service.api.EventService;

public class SearchScopeTracker {
    public static void reportScopeChange(int scope) {
        HashMap<String, String> extras = new HashMap<>();
        if (scope == 0) {
            extras.put("search_scope", "bookstore");
        } else {
            extras.put("search_scope", "whole");
        }
        EventService service = ServiceLocator.getService(EventService.class);
        // For example, reportScopeChange(1) sends search_scope=whole.
        service.trackClick("page_search", "page_search", "page_search_change_scope_clk", extras);
    }
}
