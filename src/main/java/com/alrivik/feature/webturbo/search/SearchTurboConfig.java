package com.alrivik.feature.webturbo.search;

/** How far the search turbo loads ahead: how many pages at most and for how long they stay. */
public class SearchTurboConfig {

    public int maxPreloadCount = 2;
    /** How long a page loaded ahead of time stays usable, in ms. */
    public long expireMillis = 60_000L;

    public int getMaxPreloadCount() {
        return maxPreloadCount;
    }

    public long getExpireMillis() {
        return expireMillis;
    }
}
