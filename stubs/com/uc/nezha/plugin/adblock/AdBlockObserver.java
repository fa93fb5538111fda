/*
 * Stand-in for the web engine's ad-block observer (com.uc.nezha.plugin.adblock), which no public
 * registry serves: told of each ad-block event of a page.
 */
package com.uc.nezha.plugin.adblock;

import java.util.Map;

public interface AdBlockObserver {

    /** One ad-block event: the page, its category, and the extra values and filter hit counts. */
    class AdBlockEvent {
        public String pageUrl;
        public String category;
        public String eventCategory;
        public Map<String, String> extras;
        public Map<String, Integer> counts;
    }

    void onAdBlockEvent(AdBlockEvent event);
}
