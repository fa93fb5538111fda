package com.alrivik.feature.account;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;

import java.util.HashMap;

/**
 * Reports the results of account calls (bind, unbind, profile, ticket refresh, input checks) as
 * "account" events. result is the call's outcome as text and content the server body of a
 * failure; both are left out when null.
 */
final class AudioPlayer {

    private AudioPlayer() {
    }

    static void report(String action, String result, String content) {
        HashMap<String, String> params = StatAgent.buildParams();
        if (result != null) {
            params.put("result", result);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", action, params);
    }

    private static void reportCall(String action, boolean success, String result, String content) {
        HashMap<String, String> params = StatAgent.buildParams("success", String.valueOf(success));
        if (result != null) {
            params.put("result", result);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        StatAgent.trackEvent(StatDef.Priority.IMPORTANT, "account", action, params);
    }

    static void reportBind(boolean success, String result, String content) {
        reportCall("bind_third_party", success, result, content);
    }

    static void reportUnbind(boolean success, String result, String content) {
        reportCall("unbind_third_party", success, result, content);
    }

    static void reportProfile(boolean success, String isLogin, String content) {
        reportCall("get_profile", success, isLogin, content);
    }

    /** code: "0" ticket kept, "1" new ticket, "2" ticket invalid, "3" failure. */
    static void reportRefreshTicket(String code, String content) {
        report("refresh_ticket", code, content);
    }
}
