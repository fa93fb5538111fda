/*
 * Stand-in for the analytics SDK's UTAnalytics (com.ut.mini), which no public registry serves.
 * No analytics service is part of this build; the default tracker keeps the page properties it
 * is given, so later events of the page could carry them.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class UTAnalytics {
    /** Tracks one app's pages. */
    public static final class UTTracker {
        private final Map<Object, Map<String, String>> pageProperties = new WeakHashMap<>();
        private final Map<String, String> nextPageProperties = new HashMap<>();

        /** Adds properties to the page (pageInfo stands for the page object). */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public synchronized void updatePageProperties(Object page, Map properties) {
            if (page == null || properties == null) {
                return;
            }
            Map<String, String> map = pageProperties.get(page);
            if (map == null) {
                map = new HashMap<>();
                pageProperties.put(page, map);
            }
            map.putAll(properties);
        }

        /** Properties that the next page shown takes over. */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public synchronized void updateNextPageProperties(Map properties) {
            if (properties != null) {
                nextPageProperties.putAll(properties);
            }
        }

        public synchronized Map<String, String> getPageProperties(Object page) {
            Map<String, String> map = pageProperties.get(page);
            return map != null ? new HashMap<>(map) : new HashMap<String, String>();
        }

        /** Takes the properties meant for the next page; they are given once. */
        public synchronized Map<String, String> takeNextPageProperties() {
            Map<String, String> copy = new HashMap<>(nextPageProperties);
            nextPageProperties.clear();
            return copy;
        }
    }

    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
