package com.alrivik.feature.study.pay;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the outcome of a pay request before the pay callbacks (pay.callback forwarders) pass it
 * on: the same arguments as {@link PayStatReporter} (success, code, msg) plus the response's own
 * stat map.
 */
public class PayResponseTracker {

    /** A pay (order) response arrived. */
    public static void recordPayResponse(PayResponse<?> response) {
        record("camera_pay_response", response);
    }

    /** A pay status (query) response arrived. */
    public static void recordPayStatus(PayResponse<?> response) {
        record("camera_pay_status", response);
    }

    private static void record(String eventName, PayResponse<?> response) {
        if (response == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        PayResponse.Code code = response.getCode();
        args.put("success", code == PayResponse.Code.SUCCESS ? "1" : "0");
        if (code != null) {
            args.put("code", code.getName());
        }
        args.put("msg", response.getMessage());
        Map<String, String> stat = response.getStat();
        if (stat != null && !stat.isEmpty()) {
            args.putAll(stat);
        }
        StatAgent.trackCustomEvent(null, 19999, eventName, null, null, null, args);
    }

    private PayResponseTracker() {
    }
}
