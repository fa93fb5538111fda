package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.business.stat.StatAgent;
import login.LoginChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the send-to-PC guide dialog (shown, clicked) and the result of each send. The tree
 * names no event names for these, so the custom events below carry names of this class's own;
 * every event also carries the login state last read by {@link #refreshLoginState()}.
 */
public final class CrossDeviceStats {

    private static final String EVENT_GUIDE_SHOW = "cross_device_guide_show";
    private static final String EVENT_GUIDE_CLICK = "cross_device_guide_click";
    private static final String EVENT_SEND_RESULT = "cross_device_send_result";

    private static volatile boolean loggedIn;

    private CrossDeviceStats() {
    }

    /** Reads the account's login state again; later events report it. */
    public static void refreshLoginState() {
        loggedIn = LoginChecker.isLoggedIn();
    }

    /** The guide dialog was shown for the position-th time (1-based) for this source. */
    public static void reportGuideShow(String fromWhere, int position) {
        HashMap<String, String> args = baseArgs();
        args.put("from", fromWhere);
        args.put("position", String.valueOf(position));
        StatAgent.onEvent(EVENT_GUIDE_SHOW, args);
    }

    /** A click in the guide dialog: clickType "0" cancel, "1" copy link, "2" confirm. */
    public static void reportGuideClick(String fromWhere, int position, String clickType) {
        HashMap<String, String> args = baseArgs();
        args.put("from", fromWhere);
        args.put("position", String.valueOf(position));
        args.put("click_type", clickType);
        StatAgent.onEvent(EVENT_GUIDE_CLICK, args);
    }

    /** The outcome of one send: its status code and result ("1" success, "0" failure). */
    public static void reportSendResult(String recordId, String status, String result, String source, String target) {
        HashMap<String, String> args = baseArgs();
        args.put("record_id", recordId);
        args.put("status", status);
        args.put("result", result);
        args.put("source", source);
        args.put("target", target);
        StatAgent.onEvent(EVENT_SEND_RESULT, args);
    }

    /** As above, with the extra values of the send (the sent text's kind: is_http, message_type). */
    public static void reportSendResult(String recordId, String status, String result, String source, String target,
                                        Map<String, String> extra) {
        HashMap<String, String> args = baseArgs();
        if (extra != null) {
            args.putAll(extra);
        }
        args.put("record_id", recordId);
        args.put("status", status);
        args.put("result", result);
        args.put("source", source);
        args.put("target", target);
        StatAgent.onEvent(EVENT_SEND_RESULT, args);
    }

    private static HashMap<String, String> baseArgs() {
        HashMap<String, String> args = new HashMap<>();
        args.put("is_login", loggedIn ? "1" : "0");
        return args;
    }
}
