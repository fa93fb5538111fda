package com.uc.mirror;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The stats of cast sessions: milestones of a session are kept in its extras, and each event is
 * sent as a custom event of page "video_cast" with the session's ids and extras.
 */
public final class CastStats {
    private static final String PAGE = "video_cast";

    private CastStats() {
    }

    private static void put(ProjectionTransaction transaction, String key, String value) {
        if (transaction != null && key != null && value != null) {
            transaction.getExtras().put(key, value);
        }
    }

    /** Sends the event with the session's ids, its extras and the given values. */
    public static void recordEvent(ProjectionTransaction transaction, String event, int code, Map<String, String> values) {
        Map<String, String> args = new HashMap<>();
        if (transaction != null) {
            args.putAll(transaction.getExtras());
            args.put("session_id", transaction.getSessionId());
            args.put("record_id", transaction.getRecordId());
        }
        if (values != null) {
            args.putAll(values);
        }
        args.put("code", String.valueOf(code));
        StatAgent.commitCustomEvent(PAGE, StatAgent.EVENT_CUSTOM, event, null, null, null, args);
    }

    public static void recordProjSuccess(ProjectionTransaction transaction) {
        put(transaction, "ucp_d_suc_time", String.valueOf(SystemClock.uptimeMillis()));
        recordEvent(transaction, "cast_proj_success", 0, null);
    }

    public static void recordReqFailure(ProjectionTransaction transaction, int resultCode) {
        put(transaction, "ucp_d_req_fail", String.valueOf(resultCode));
        recordEvent(transaction, "cast_req_fail", resultCode, null);
    }

    /** The time from the cast request to the device's first play position. */
    public static void recordFirstPosition(ProjectionTransaction transaction, long costMs) {
        put(transaction, "ucp_d_first_pos", String.valueOf(costMs));
    }

    public static void recordExitReason(ProjectionTransaction transaction, ProjectionExitReason reason) {
        put(transaction, "ucp_d_exit_reason", reason == null ? "" : reason.name());
    }

    /** A failed cast: whether it was retried, the failure code and who reports it. */
    public static void recordFailure(ProjectionTransaction transaction, Boolean retry, int errorCode, String source) {
        Map<String, String> values = new HashMap<>();
        values.put("retry", Boolean.TRUE.equals(retry) ? "1" : "0");
        values.put("source", source == null ? "" : source);
        recordEvent(transaction, "cast_fail", errorCode, values);
    }

    /** The result of a cast request that did not get to a session (for example no device). */
    public static void report(CastMediaInfo info, ProjectionTransaction transaction, boolean success, int errorCode, String source) {
        Map<String, String> values = new HashMap<>();
        if (info != null) {
            values.putAll(info.toStatsMap());
        }
        values.put("success", success ? "1" : "0");
        values.put("source", source == null ? "" : source);
        recordEvent(transaction, "cast_result", errorCode, values);
    }
}
