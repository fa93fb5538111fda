package com.alrivik.feature.study.edit;

import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the loading of a scan tab's page results: from the load request of a page (from the
 * local cache or the remote OCR) to the result being sent to the web result page, per source id
 * and page index. Each sent result logs its time; a result sent without a recorded start logs
 * only that it was sent.
 */
public class TabResultLoadTracker {

    private static final String TAG = "TabResultLoad";

    private final Map<String, Long> startTimes = new HashMap<>();

    public synchronized void onLoadStart(String sourceId, int index) {
        startTimes.put(key(sourceId, index, false), System.currentTimeMillis());
    }

    public synchronized void onLocalLoadStart(String sourceId, int index) {
        startTimes.put(key(sourceId, index, true), System.currentTimeMillis());
    }

    public synchronized void onResultSent(String sourceId, int index) {
        report(sourceId, index, false);
    }

    public synchronized void onLocalResultSent(String sourceId, int index) {
        report(sourceId, index, true);
    }

    private void report(String sourceId, int index, boolean local) {
        Long start = startTimes.remove(key(sourceId, index, local));
        String cost = start != null ? (System.currentTimeMillis() - start) + "ms" : "unknown";
        ULog.i(TAG, "result sent, index=" + index + ", local=" + local + ", cost=" + cost);
    }

    private static String key(String sourceId, int index, boolean local) {
        return (local ? "local_" : "remote_") + sourceId + "_" + index;
    }
}
