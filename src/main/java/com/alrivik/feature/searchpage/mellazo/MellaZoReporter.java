package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one custom event of an ai pic job (for example an upload): its business type and sub
 * type, whether it succeeded, how long it took, the error code and the extra values.
 */
public class MellaZoReporter {

    private static final String PAGE = "page_ai_pic";

    public static void report(String bizType, String subType, String eventName, boolean success, long cost,
                              String errCode, Map<String, ?> args) {
        HashMap<String, String> params = new HashMap<>();
        if (args != null) {
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        params.put("biz_type", bizType);
        params.put("sub_type", subType);
        params.put("success", success ? "1" : "0");
        params.put("cost", String.valueOf(cost));
        if (errCode != null) {
            params.put("err_code", errCode);
        }
        StatAgent.commitCustomEvent(PAGE, StatAgent.EVENT_CUSTOM, eventName, null, null, null, params);
    }
}
