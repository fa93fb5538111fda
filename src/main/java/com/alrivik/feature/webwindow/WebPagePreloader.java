package com.alrivik.feature.webwindow;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the pages that a web window loaded ahead of time, so that a later load of the same
 * URL can show the preloaded page, and counts how often a preload was used.
 */
public class WebPagePreloader {

    private static final int MAX_PRELOADED = 3;

    private final Set<String> preloadedUrls = new LinkedHashSet<>();
    private String currentUrl;
    private int hitCount;
    private int missCount;

    /** Notes that the URL was loaded ahead of time; the oldest one is dropped beyond the limit. */
    public synchronized void onPreload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        preloadedUrls.remove(url);
        preloadedUrls.add(url);
        while (preloadedUrls.size() > MAX_PRELOADED) {
            String oldest = preloadedUrls.iterator().next();
            preloadedUrls.remove(oldest);
        }
    }

    public synchronized boolean isPreloaded(String url) {
        return url != null && preloadedUrls.contains(url);
    }

    /** The window now loads the URL: a preload of it is used up. */
    public synchronized void onLoadUrl(String url) {
        currentUrl = url;
        if (url != null && preloadedUrls.remove(url)) {
            hitCount++;
        } else {
            missCount++;
        }
    }

    public synchronized String getCurrentUrl() {
        return currentUrl;
    }

    public synchronized int getHitCount() {
        return hitCount;
    }

    public synchronized int getMissCount() {
        return missCount;
    }

    public synchronized void clear() {
        preloadedUrls.clear();
    }
}
