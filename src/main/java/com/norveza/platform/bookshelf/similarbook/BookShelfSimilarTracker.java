/*
 * Static helpers that report the click and the exposure of the similar-book search entry through
 * the EventService found in ServiceLocator. Both methods build their arguments the same way:
 * book_id first, then any page params. They send nothing when no EventService is registered.
 */
package com.norveza.platform.bookshelf.similarbook;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;

public class BookShelfSimilarTracker {

    public static void trackSearchEntryClick(String bookId, Map<String, String> pageParams) {
        EventService eventService = ServiceLocator.get(EventService.class);
        // If no EventService is registered, the click is dropped without any error.
        if (eventService != null) {
            Map<String, String> args = new HashMap<>();
            args.put("book_id", bookId);
            if (pageParams != null) {
                // putAll runs after book_id is set, so a page param named book_id replaces the
                // given id.
                args.putAll(pageParams);
            }
            eventService.trackClick("page_similar_book", "page_similar_book",
                    "similar_book_search_entry_clk", args);
        }
    }

    public static void trackSearchEntryExpose(String bookId, Map<String, String> pageParams) {
        EventService eventService = ServiceLocator.get(EventService.class);
        // Mirrors trackSearchEntryClick but reports an exposure event instead.
        if (eventService != null) {
            Map<String, String> args = new HashMap<>();
            args.put("book_id", bookId);
            if (pageParams != null) {
                // Page params are merged after book_id here too, so a page param with that key
                // wins.
                args.putAll(pageParams);
            }
            eventService.trackExposure("page_similar_book", "page_similar_book",
                    "similar_book_search_entry_expose", args);
        }
    }
}
