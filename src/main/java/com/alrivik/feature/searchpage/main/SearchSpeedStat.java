/*
 * Measures how long a search takes and reports it, keeping all of its state in static fields
 * shared across calls. A search starts the timer through onSearch or startTiming, and endStat or
 * endStatWithTime stops it and passes the cost to reportElapsed. While enabled, the cost is only
 * saved together with its query, so a later startTiming for that same query reports it straight
 * away. While disabled, the info held by startTiming is reported after a delay and then cleared.
 * report sends events only when the AI engine is active, and reset clears the flag and the
 * prediction and preload markers.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webturbo.search.BaseSearchTurbo;
import com.alrivik.feature.webturbo.search.SearchPrerenderInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import ailog.AiLog;

public class SearchSpeedStat {
    /**
     * A value of 0 means no timer is running, and then endStat and markPredictHid use a cost of 0.
     */
    private static long startTime = 0;
    private static boolean enabled = false;
    /**
     * A value of -1 means no cost is saved; reportElapsed sets it only while enabled.
     */
    private static long savedCostTime = -1;
    private static String savedQuery;
    /**
     * Info and prerender flag held by startTiming until reportElapsed reports them while disabled
     * and clears them.
     */
    private static SearchPrerenderInfo pendingCallback;
    private static boolean pendingPrerender;
    /**
     * Stay -1 and null until markPredictHid runs while enabled.
     */
    private static long predictCost = -1;
    private static String predictHid;
    /** When (ms) and for which text the web turbo loaded a page ahead as the user typed; -1 for none. */
    private static long inputPreloadTime = -1;
    private static String inputPreloadQuery;
    /** When (ms) and for which text a page loaded ahead by other means (a suggestion) served a search; -1 for none. */
    private static long sugPreloadTime = -1;
    private static String sugPreloadQuery;

    public static final String getQuery() {
        return savedQuery;
    }

    public static final String getPredictHid() {
        return predictHid;
    }

    public static final long getSavedCostTime() {
        return savedCostTime;
    }

    public static final long getPredictCost() {
        return predictCost;
    }

    public static long getInputPreloadTime() {
        return inputPreloadTime;
    }

    public static String getInputPreloadQuery() {
        return inputPreloadQuery;
    }

    public static long getSugPreloadTime() {
        return sugPreloadTime;
    }

    public static String getSugPreloadQuery() {
        return sugPreloadQuery;
    }

    /** The web turbo began loading the result page of query ahead, while it was typed. */
    public static void markInputPreload(String query) {
        inputPreloadTime = System.currentTimeMillis();
        inputPreloadQuery = query;
    }

    /**
     * A search for text started; handled tells whether the web turbo served it from a page loaded
     * ahead. A served text that was not the typed preload was loaded ahead by other means (a
     * suggestion), and is marked so. The timer starts for the search's cost.
     */
    public static void onSearch(BaseSearchTurbo turbo, boolean handled, String text) {
        // For example, if "abc" was preloaded while typing, a handled "abc" is not marked, while a
        // handled "abd" is marked. When no typed preload exists, any handled text is marked.
        if (handled && text != null && !(inputPreloadTime != -1 && text.equals(inputPreloadQuery))) {
            sugPreloadTime = System.currentTimeMillis();
            sugPreloadQuery = text;
        }
        // The timer restarts even when the search was not handled.
        startTime = System.currentTimeMillis();
        AiLog.log("SearchSpeedStat", "onSearch: " + text + ", handled: " + handled
                + ", preloads: " + (turbo != null ? turbo.getPreloadUrls().size() : 0));
    }

    public static void startTiming(SearchPrerenderInfo searchInfo, boolean isPrerender, String query) {
        // a cost already measured for the same query is reported right away
        if (savedCostTime != -1 && query != null && query.equals(savedQuery)) {
            // The value is copied now because the delayed run would otherwise read the field
            // later, after reset may have set it back to -1.
            long finalSavedCostTime = savedCostTime;
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    // Null info means nothing is reported for the saved cost.
                    if (searchInfo != null) {
                        String bucket = searchInfo.getBucket();
                        String sgsBucket = searchInfo.getSgsBucket();
                        String predictHid = searchInfo.getPredictHid();
                        int requestCount = searchInfo.getRequestCount();
                        report(query, isPrerender, bucket, sgsBucket, predictHid, finalSavedCostTime, requestCount);
                    }
                }
            }, 1000L);
        } else {
            startTime = System.currentTimeMillis();
            pendingCallback = searchInfo;
            pendingPrerender = isPrerender;
        }
    }

    public static void enable() {
        enabled = true;
        // Zeroing the timer makes an end call that comes before the next start report a cost of 0.
        startTime = 0;
    }

    public static void reset() {
        enabled = false;
        if (savedCostTime != -1) {
            savedCostTime = -1;
        }
        predictCost = -1;
        predictHid = null;
        inputPreloadTime = -1;
        inputPreloadQuery = null;
        sugPreloadTime = -1;
        sugPreloadQuery = null;
    }

    public static void endStat(String query) {
        // The current time is read only while a timer runs; with none, endStatWithTime turns the
        // cost into 0.
        endStatWithTime(query, startTime != 0 ? System.currentTimeMillis() : 0);
    }

    public static void endStatWithTime(String query, long time) {
        // For example, a start at 1000 and a time of 1350 give a cost of 350.
        reportElapsed(query, startTime != 0 ? time - startTime : 0);
    }

    public static void markPredictHid(String hid) {
        // The cost is computed every time but stored only while enabled, and it is then measured
        // from the current start.
        final long costTime = startTime != 0 ? (System.currentTimeMillis() - startTime) : 0;
        if (enabled) {
            predictCost = costTime;
            predictHid = hid;
        }
    }

    public static void reportElapsed(String query, long costTime) {
        if (!enabled) {
            // With no pending info, a cost that arrives while disabled is dropped.
            final SearchPrerenderInfo searchInfo = pendingCallback;
            if (searchInfo != null) {
                final boolean isPrerender = pendingPrerender;
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        if (searchInfo != null) {
                            String bucket = searchInfo.getBucket();
                            String sgsBucket = searchInfo.getSgsBucket();
                            String predictHid = searchInfo.getPredictHid();
                            int requestCount = searchInfo.getRequestCount();
                            report(query, isPrerender, bucket, sgsBucket, predictHid, costTime, requestCount);
                        }
                    }
                }, 1000L);
                // Cleared at once, so a second end call cannot report the same info again.
                pendingCallback = null;
                pendingPrerender = false;
            }
        } else {
            // The saved cost lets a later startTiming for the same query report without timing
            // again.
            savedCostTime = costTime;
            savedQuery = query;
        }
    }

    static void report(String query, boolean isPrerender, String bucket, String sgsBucket, String predictHid, long costTime, int requestCount) {
        // A search that missed the prerender counts one more request than the info holds; for
        // example, 2 is sent as "3".
        if (!isPrerender) {
            requestCount += 1;
        }
        // The count is adjusted before this check, but no event is sent unless the AI engine is
        // active.
        if (!SearchPageHelper.isAiEngine()) {
            return;
        }
        HashMap<String, String> attrs = new HashMap<>();
        attrs.put("query", query);
        attrs.put("requestcount", String.valueOf(requestCount));
        attrs.put("bucket", bucket);
        attrs.put("sgs_bucket", sgsBucket);
        attrs.put("hitPrerender", String.valueOf(isPrerender));
        attrs.put("senseT2", String.valueOf(costTime));
        // A null or empty hid is sent as an empty string.
        attrs.put("predict_hid", TextUtils.isEmpty(predictHid) ? "" : predictHid);
        StatAgent.onEvent("search_perf", "predication", attrs);
        // The second event goes through onUtEvent with a copy that adds ev_ct; its failures are
        // swallowed, and the first event has already been sent.
        try {
            HashMap<String, String> clone = new HashMap<>(attrs);
            clone.put("ev_ct", "search_perf");
            StatAgent.onUtEvent(null, 19999, "predication", null, null, null, clone);
        } catch (Exception ignore) {
        }
    }
}
