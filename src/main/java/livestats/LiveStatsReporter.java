/*
 * Sends the live room's statistics under the category "live" through StatAgent, at IMPORTANT
 * priority. Most report methods go through send, which builds a fresh map holding live_id and at
 * most one more key. reportLiveDetail builds its own map because it carries four values. No state
 * is kept between calls, so the methods can be called in any order and from any caller.
 */
package livestats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * The live room's statistics: each call sends one "live" event through {@link StatAgent}, keyed by
 * the live id, with the values it is given.
 */
public final class LiveStatsReporter {

    private static final String CATEGORY = "live";

    private LiveStatsReporter() {
    }

    public static void reportEnter(String liveId) {
        send("enter", liveId, null, null);
    }

    public static void reportExit(String liveId) {
        send("exit", liveId, null, null);
    }

    public static void reportHide(String liveId, String reason) {
        send("hide", liveId, "reason", reason);
    }

    public static void reportInputShow(String liveId) {
        send("input_show", liveId, null, null);
    }

    public static void reportSendInput(String liveId) {
        send("send_input", liveId, null, null);
    }

    public static void reportLivePull(String liveId) {
        send("live_pull", liveId, null, null);
    }

    /** The stream's status (-1 when unknown). */
    public static void reportStreamStatus(String liveId, int status) {
        send("stream_status", liveId, "status", String.valueOf(status));
    }

    public static void reportAction(String liveId, int count) {
        send("action", liveId, "count", String.valueOf(count));
    }

    public static void reportInteract(String liveId, long ts) {
        send("interact", liveId, "ts", String.valueOf(ts));
    }

    /** The room's detail: its id and the live and record status (-1 when unknown). */
    public static void reportLiveDetail(String liveId, String roomId, int liveStatus, int recordStatus) {
        HashMap<String, String> args = new HashMap<>();
        args.put("live_id", String.valueOf(liveId));
        args.put("room_id", String.valueOf(roomId));
        args.put("live_status", String.valueOf(liveStatus));
        args.put("record_status", String.valueOf(recordStatus));
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, "live_detail", args);
    }

    /**
     * Builds one event's args: live_id is always set, and key → value is added only when key is
     * non-null. A null key drops the value entirely, while a null liveId or value is sent as the
     * text "null" by String.valueOf. For example, reportHide("42", null) sends {live_id=42,
     * reason=null}.
     */
    private static void send(String action, String liveId, String key, String value) {
        HashMap<String, String> args = new HashMap<>();
        args.put("live_id", String.valueOf(liveId));
        if (key != null) {
            args.put(key, String.valueOf(value));
        }
        StatAgent.customEvent(StatDef.Priority.IMPORTANT, CATEGORY, action, args);
    }
}
