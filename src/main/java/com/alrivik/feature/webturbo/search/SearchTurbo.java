/*
 * Keeps the preloaded URLs in insertion order with the time each was added. preload first drops
 * expired URLs, ignores empty URLs and duplicates, evicts from the front until there is room, then
 * adds the URL and asks the handler to load it; every URL it drops is passed to the handler's
 * onCancel.
 */
package com.alrivik.feature.webturbo.search;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads search result pages ahead of time, up to the configured count; the oldest page is
 * dropped for a new one and pages expire after the configured time.
 */
public class SearchTurbo extends BaseSearchTurbo {

    protected final SearchTurboConfig config;
    private final Map<String, Long> loadTimes = new HashMap<>();

    public SearchTurbo(SearchTurboConfig config) {
        // A null config falls back to the default limits.
        this.config = config != null ? config : new SearchTurboConfig();
    }

    @Override
    public synchronized void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        dropExpired();
        if (preloadUrls.contains(url)) {
            return;
        }
        // A count below one is treated as one. E.g. with a count of 2 and URLs [a, b], preloading
        // c cancels a and leaves [b, c].
        while (preloadUrls.size() >= Math.max(1, config.getMaxPreloadCount())) {
            String oldest = preloadUrls.remove(0);
            loadTimes.remove(oldest);
            if (handler != null) {
                handler.onCancel(oldest);
            }
        }
        preloadUrls.add(url);
        loadTimes.put(url, SystemClock.elapsedRealtime());
        if (handler != null) {
            handler.onPreload(url);
        }
    }

    private void dropExpired() {
        long now = SystemClock.elapsedRealtime();
        Iterator<String> it = preloadUrls.iterator();
        while (it.hasNext()) {
            String url = it.next();
            Long time = loadTimes.get(url);
            if (time == null || now - time > config.getExpireMillis()) {
                it.remove();
                loadTimes.remove(url);
                if (handler != null) {
                    handler.onCancel(url);
                }
            }
        }
    }
}
