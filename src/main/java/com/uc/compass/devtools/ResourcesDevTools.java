/*
 * Keeps, for each web view object, its Record entries in the order the add methods made them.
 * Views are weak keys, so a view's records go once the view is collected. Every access to the map
 * and its lists takes the map's lock, and readers get a copy, so recording can go on while the
 * panel reads.
 */
package com.uc.compass.devtools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records, per web view, how the container served its resources, for the devtools panel:
 * matched cache hits, prefetch lists, data and MTop requests, and param mismatches.
 */
public final class ResourcesDevTools {
    /** One recorded event: its kind and what it was about. */
    public static final class Record {
        public final String kind;
        public final String url;
        public final String detail;
        /**
         * Wall-clock milliseconds at the moment the record was made.
         */
        public final long time;

        Record(String kind, String url, String detail) {
            this.kind = kind;
            this.url = url;
            this.detail = detail;
            this.time = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return kind + " " + url + (detail != null ? " " + detail : "");
        }
    }

    private static final ResourcesDevTools sInstance = new ResourcesDevTools();

    /**
     * WeakHashMap is not thread-safe on its own, hence the synchronized blocks around it.
     */
    private final Map<Object, List<Record>> mRecords = new WeakHashMap<>();

    public static ResourcesDevTools getInstance() {
        return sInstance;
    }

    private void add(Object view, Record record) {
        // Events for a null view are dropped.
        if (view == null) {
            return;
        }
        synchronized (mRecords) {
            // The first record for a view creates its list.
            mRecords.computeIfAbsent(view, k -> new ArrayList<>()).add(record);
        }
    }

    public List<Record> getRecords(Object view) {
        synchronized (mRecords) {
            List<Record> list = mRecords.get(view);
            // An unknown view gets an empty list that cannot be changed; a known one gets a copy.
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    public void addHttpMatchedUrl(Object view, String url, String key, boolean isMainFrame, String source,
                                  String bundleName, Map headers) {
        // Headers print through their toString, and any null part prints as "null".
        add(view, new Record("matched", url, "source=" + source + ", key=" + key + ", main=" + isMainFrame
                + ", bundle=" + bundleName + ", headers=" + headers));
    }

    public void addHttpMatchedUrl(Object view, String url, String key, boolean isMainFrame, String source) {
        add(view, new Record("matched", url, "source=" + source + ", key=" + key + ", main=" + isMainFrame));
    }

    public void addPrefetchList(Object view, List<?> list) {
        // The list prints as one string, so a null list shows as "null".
        add(view, new Record("prefetch", null, String.valueOf(list)));
    }

    public void addParamMismatch(Object view, String key, String reason) {
        add(view, new Record("mismatch", key, reason));
    }

    public void addMTopRequest(Object view, Object params) {
        add(view, new Record("mtop", null, String.valueOf(params)));
    }

    public void addDataRequestUrl(Object view, String url) {
        add(view, new Record("data", url, null));
    }

    /** Forgets the data requests of the view (its page is loading anew). */
    public void clearDataRequests(Object view) {
        synchronized (mRecords) {
            List<Record> list = mRecords.get(view);
            if (list != null) {
                // Both "data" and "mtop" records go; matched, prefetch and mismatch records stay.
                list.removeIf(r -> "data".equals(r.kind) || "mtop".equals(r.kind));
            }
        }
    }
}
