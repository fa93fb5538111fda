/*
 * Stand-in for the web engine's ad-block observer (com.uc.nezha.plugin.adblock), which no public
 * registry serves: told of each ad-block event of a page and of the filter statistics.
 */
package com.uc.nezha.plugin.adblock;

import android.os.Bundle;

import java.util.Map;

public interface AdBlockObserver {

    /** One ad-block event: the page, its category, and the extra values and filter hit counts. */
    class AdBlockEvent {
        public String pageUrl;
        public String category;
        public String eventCategory;
        public Map<String, String> extras;
        public Map<String, Long> counts;
    }

    void onAdBlockEvent(AdBlockEvent event);

    /** Told the engine's ad-filter statistics of one type (for example the filter hit count). */
    void notifyStatics(String type, Bundle values);
}
