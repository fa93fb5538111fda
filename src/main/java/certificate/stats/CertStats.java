/*
 * Session state lives in static fields guarded by the class lock: the setters and step markers are
 * synchronized, and the report methods build their map through base and hand it to send. base
 * copies the caller's values, then adds the session and the trace id. send fills the common fields
 * and passes the event to StatAgent. Step costs are measured when a report is built, by since,
 * which yields -1 when a start was never recorded. A report can be sent without its step marker,
 * and it then carries -1 rather than failing.
 */
package certificate.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing and result stats of one certificate-photo processing session (the online crop, the
 * filter requests, the generation and the save). A session starts with {@link #setSession} and
 * {@link #reset}; each step records its start, and its report carries the session, the current
 * filter trace id and the step's cost in milliseconds beside the caller's values and the common
 * certificate fields ({@link CertificateStats#fillCommonParams}).
 */
public final class CertStats {

    /**
     * Not cleared by reset, so the id survives a reset until setSession or setSessionId replaces
     * it; it is reported as an empty string while null.
     */
    private static String session;
    private static String filterTraceId;
    private static String state;
    private static long sessionStart;
    private static long cropStart;
    /**
     * -1 means not measured; reset restores it, and onCropEnd also stores -1 when onCropStart has
     * not run since the reset.
     */
    private static long cropCost = -1;
    private static long filterStart;
    private static long filterRequestCost = -1;
    private static long generateStart;
    /**
     * Counts onFilterStart calls since the last reset and is reported only by flush.
     */
    private static int filterCount;

    private CertStats() {
    }

    // ------------------------------------------------------------------ session

    public static synchronized void setSession(String sessionId) {
        session = sessionId;
    }

    /**
     * Writes the same field as setSession, so either call sets the cert_session of every later
     * report.
     */
    public static synchronized void setSessionId(String sessionId) {
        session = sessionId;
    }

    /** Clears the timings of the previous session. */
    public static synchronized void reset() {
        filterTraceId = null;
        state = null;
        // Restarting sessionStart here makes the total_cost of result events count from the reset
        // until start or startTiming is called again.
        sessionStart = System.currentTimeMillis();
        cropStart = 0;
        cropCost = -1;
        filterStart = 0;
        filterRequestCost = -1;
        generateStart = 0;
        filterCount = 0;
    }

    /** The whole process (or save) starts now. */
    public static synchronized void start() {
        sessionStart = System.currentTimeMillis();
    }

    /**
     * Same effect as start: both overwrite sessionStart, which result and the save report measure
     * from.
     */
    public static synchronized void startTiming() {
        sessionStart = System.currentTimeMillis();
    }

    /** The state the session summary reports. */
    public static synchronized void setState(String newState) {
        state = newState;
    }

    // ------------------------------------------------------------------ steps

    public static synchronized void onCropStart() {
        cropStart = System.currentTimeMillis();
    }

    public static synchronized void onCropEnd() {
        // Example: cropStart 1000 and now 1350 store 350; with cropStart still 0 after a reset the
        // cost is -1 instead of the whole epoch time.
        cropCost = cropStart > 0 ? System.currentTimeMillis() - cropStart : -1;
    }

    public static synchronized void setFilterTraceId(String traceId) {
        filterTraceId = traceId;
    }

    public static synchronized void onFilterStart() {
        filterStart = System.currentTimeMillis();
        // Each call restarts filterStart, so later filter costs measure from the latest filter,
        // while the count keeps adding up.
        filterCount++;
    }

    public static synchronized void onFilterRequestDone() {
        filterRequestCost = filterStart > 0 ? System.currentTimeMillis() - filterStart : -1;
    }

    public static synchronized void onGenerateStart() {
        generateStart = System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ reports

    public static void reportCropResult(Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("crop_cost", String.valueOf(cropCost));
        send("certificate_online_crop", params);
    }

    public static void reportFilterResult(boolean success, Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("result", success ? "1" : "0");
        // Measured at report time from the latest onFilterStart, not stored; the request and
        // resize reports below use the same start.
        params.put("filter_cost", String.valueOf(since(filterStart)));
        send("certificate_online_filter", params);
    }

    public static void reportFilterRequest(boolean success, Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("result", success ? "1" : "0");
        params.put("request_cost", String.valueOf(since(filterStart)));
        send("certificate_filter_request", params);
    }

    public static void reportFilterResize(Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("resize_cost", String.valueOf(since(filterStart)));
        send("certificate_filter_resize", params);
    }

    /** The automatic filter was applied to the result. */
    public static void reportAutoFilter() {
        send("certificate_auto_filter", base(null));
    }

    public static void reportStats(Map<String, String> stats) {
        send("certificate_filter_stats", base(stats));
    }

    public static void statLocalResult(boolean success, Map<String, String> stats) {
        result("certificate_local_result", success, stats);
    }

    public static void statOnlineResult(boolean success, Map<String, String> stats) {
        result("certificate_online_result", success, stats);
    }

    /** A face crop step (local or remote) finished. */
    public static void markSuccess(boolean success, Map<String, String> stats) {
        result("certificate_face_crop", success, stats);
    }

    public static void reportResult(boolean success, Map<String, String> stats) {
        result("certificate_process_done", success, stats);
    }

    /** The save finished; its cost counts from {@link #start}. */
    public static void reportResult(Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("save_cost", String.valueOf(since(sessionStart)));
        send("certificate_save_result", params);
    }

    /** Sends the session summary: the state, the step costs and the number of filter requests. */
    public static void flush() {
        Map<String, String> params = base(null);
        // One locked block takes the five values as one snapshot, so a concurrent setter cannot
        // mix two sessions; since is also synchronized, and the lock is reentrant.
        synchronized (CertStats.class) {
            params.put("state", state == null ? "" : state);
            params.put("crop_cost", String.valueOf(cropCost));
            params.put("filter_request_cost", String.valueOf(filterRequestCost));
            // Measured when flush runs; -1 when onGenerateStart has not run since the reset.
            params.put("generate_cost", String.valueOf(since(generateStart)));
            params.put("filter_count", String.valueOf(filterCount));
        }
        send("certificate_online_session", params);
    }

    private static void result(String event, boolean success, Map<String, String> stats) {
        Map<String, String> params = base(stats);
        params.put("result", success ? "1" : "0");
        params.put("total_cost", String.valueOf(since(sessionStart)));
        send(event, params);
    }

    /**
     * A start of 0 means never recorded; returning -1 avoids reporting the current epoch time as a
     * cost.
     */
    private static synchronized long since(long start) {
        return start > 0 ? System.currentTimeMillis() - start : -1;
    }

    private static Map<String, String> base(Map<String, String> stats) {
        HashMap<String, String> params = new HashMap<>();
        if (stats != null) {
            // The map is read as raw entries because callers may pass raw maps whose values are
            // not Strings; String.valueOf converts them, and entries with a null key or value are
            // skipped. The caller's map itself is not changed.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) stats).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        // Added after the caller's values, so a caller's own cert_session or filter_trace_id key
        // is overwritten.
        synchronized (CertStats.class) {
            params.put("cert_session", session == null ? "" : session);
            params.put("filter_trace_id", filterTraceId == null ? "" : filterTraceId);
        }
        return params;
    }

    private static void send(String event, Map<String, String> params) {
        CertificateStats.fillCommonParams(params);
        StatAgent.onEvent(event, params);
    }
}
