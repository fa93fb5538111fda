package com.alrivik.feature.answer;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the float-window answer flow (screen capture, crop, question request, result page)
 * remembers for its stats: the time stamps of the steps of the current capture (cap_start_ts,
 * crop_start_ts, crop_timestamp, req_timestamp, ...), the request params, and the session data
 * (open_timestamp, use_count) that FlowWindowStatTask saves. {@link #report} sends one stat
 * event for a capture that ended, with its result and reason.
 */
public class AnswerCache {

    /** The stat event sent once per capture. */
    public static final String EVENT_RESULT = "screen_capture_result";

    private static final AnswerCache INSTANCE = new AnswerCache();

    private static final Map<String, Object> sTimeRecords = new ConcurrentHashMap<>();
    private static final Map<String, Object> sParams = new ConcurrentHashMap<>();
    private static final Map<String, Object> sStatData = new ConcurrentHashMap<>();
    private static volatile boolean sEnabled = true;

    protected AnswerCache() {
    }

    public static AnswerCache getInstance() {
        return INSTANCE;
    }

    /** Records a time stamp (or other value) of the current capture. */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            sTimeRecords.put(key, value);
        }
    }

    /** The time stamps of the current capture. */
    public static Map<String, Object> getCache() {
        return sTimeRecords;
    }

    /** The same map as {@link #getCache()}. */
    public static Map<String, Object> getCacheMap() {
        return sTimeRecords;
    }

    /** The same map as {@link #getCache()}. */
    public static Map<String, Object> getTimeRecords() {
        return sTimeRecords;
    }

    /** The request params of the current capture. */
    public static Map<String, Object> getParams() {
        return sParams;
    }

    /** Replaces the request params of the current capture with a copy of params. */
    public static void setParams(Map<String, String> params) {
        sParams.clear();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    sParams.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** The session data: open_timestamp (Long) and use_count (Integer). */
    public static Map<String, Object> getStatData() {
        return sStatData;
    }

    /**
     * Turns the stats of the float window on or off. Turning off drops what was gathered;
     * turning on again starts a new session.
     */
    public static void setEnabled(boolean enabled) {
        boolean was = sEnabled;
        sEnabled = enabled;
        if (!enabled) {
            sTimeRecords.clear();
            sParams.clear();
            sStatData.clear();
        } else if (!was) {
            clearCache();
        }
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * Starts a new float-window session: the capture data is dropped, open_timestamp is now and
     * use_count is 0.
     */
    public static void clearCache() {
        sTimeRecords.clear();
        sParams.clear();
        sStatData.clear();
        sStatData.put("open_timestamp", System.currentTimeMillis());
        sStatData.put("use_count", 0);
    }

    /** The same as {@link #clearCache()}. */
    public static void start() {
        clearCache();
    }

    /**
     * Sends the stat event of the capture that just ended, with its result (such as "suc",
     * "cap_fail", "crop_fail", "req_fail") and reason, all params and time stamps of the capture.
     * The capture's data is then dropped and use_count grows by one. Nothing is sent while the
     * stats are off.
     */
    public static void report(String result, String reason) {
        if (!sEnabled) {
            return;
        }
        HashMap<String, String> args = new HashMap<>();
        for (Map.Entry<String, Object> e : sParams.entrySet()) {
            args.put(e.getKey(), String.valueOf(e.getValue()));
        }
        for (Map.Entry<String, Object> e : sTimeRecords.entrySet()) {
            args.put(e.getKey(), String.valueOf(e.getValue()));
        }
        args.put("result", result == null ? "" : result);
        args.put("reason", reason == null ? "" : reason);
        StatAgent.onCustomEvent(EVENT_RESULT, args);
        sTimeRecords.clear();
        sParams.clear();
        Object count = sStatData.get("use_count");
        sStatData.put("use_count", (count instanceof Integer ? (Integer) count : 0) + 1);
    }

    /** The same as {@link #report}. */
    public static void commit(String result, String reason) {
        report(result, reason);
    }

    /** The same as {@link #report}. */
    public static void recordStat(String result, String reason) {
        report(result, reason);
    }

    /** The same as {@link #report}. */
    public static void recordFailure(String result, String reason) {
        report(result, reason);
    }

    /** The same as {@link #report}. */
    public static void recordResult(String result, String reason) {
        report(result, reason);
    }
}
