package com.alrivik.feature.webwindow.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Statistics of the web window: where a page was opened from, link events and load timings. */
public final class WebWindowStat {

    /** The page now opening was opened from the search page. */
    public static boolean sFromSearchPage;

    /** The search page had content when the page was opened. */
    public static boolean hasSearchContent;

    /** The times (epoch milliseconds) of the stages of one page load; 0 for a stage not reached. */
    public static class Timing {
        public long windowEnteredTime;
        public long urlLoadingTime;
        public long pageStartTime;
        public long pageFinishTime;
        public long scrollTime;
        /** 1 when the page came from the cache, else 0. */
        public int cacheFrom;
        public String extraInfo = "";
    }

    private WebWindowStat() {
    }

    /** Reports an event of a link on the page: its type and the data the page gave. */
    public static void statLinkEvent(int type, Object data) {
        Map<String, String> args = new HashMap<>();
        args.put("link_type", String.valueOf(type));
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    args.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        } else if (data != null) {
            args.put("data", String.valueOf(data));
        }
        args.put("from_search_page", sFromSearchPage ? "1" : "0");
        StatAgent.onCustomEvent("page", "web_link_event", args);
    }
}
