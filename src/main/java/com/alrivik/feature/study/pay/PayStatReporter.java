/*
 * Builds argument maps for pay-related analytics events and sends them under event id 19999. The
 * two request reporters send through StatAgent.trackCustomEvent, and the failure and retry
 * reporters send through PageTracker.trackEvent. Each map starts with ev_ct set to visual.
 */
package com.alrivik.feature.study.pay;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.PageTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay相关埋点
 */
public class PayStatReporter {

    /**
     * 请求预下单接口
     */
    public static void reportPreOrderRequest(PayResponse<PreOrder> res) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        // success is 1 only for Code.SUCCESS, and any other code gives 0.
        args.put("success", res.getCode() == PayResponse.Code.SUCCESS ? "1" : "0");
        args.put("code", res.getCode().getName());
        // A null message is stored as a null value, which HashMap accepts.
        args.put("msg", res.getMessage());
        StatAgent.trackCustomEvent(null, 19999,
                "camera_pay_pre_order_request", null, null, null, args);
    }

    /**
     * 请求商品接口
     */
    public static void reportCommodityRequest(PayResponse<Commodity> res) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("success", res.getCode() == PayResponse.Code.SUCCESS ? "1" : "0");
        args.put("code", res.getCode().getName());
        args.put("msg", res.getMessage());
        StatAgent.trackCustomEvent(null, 19999,
                "camera_pay_commodity_request", null, null, null, args);
    }

    public static void reportMtopFail(Map<String, String> stat) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        if (stat != null && !stat.isEmpty()) {
            // The stat entries are copied after ev_ct, so a stat entry with that key replaces it.
            args.putAll(stat);
        }
        PageTracker.trackEvent(null,
                19999, "camera_commodity_mtop_fail", null, args);
    }

    public static void reportHttpRetry(Map<String, String> stat, long reqTime, String result) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        args.put("req_time", String.valueOf(reqTime));
        args.put("result", result);
        if (stat != null && !stat.isEmpty()) {
            // The stat entries are merged last, so they override req_time, result or ev_ct when
            // they share those keys.
            args.putAll(stat);
        }
        PageTracker.trackEvent(null,
                19999, "camera_commodity_http_retry", null, args);
    }

}
