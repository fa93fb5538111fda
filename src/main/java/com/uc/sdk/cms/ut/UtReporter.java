/*
 * Builds request, cost, performance, error and download reports as string maps and passes each to
 * CMSStatLog, which writes them only while debug statistics are on. Numbers such as costs and
 * start times become decimal strings, while tags and other text fields go in unchanged, null
 * included. Error and download reports start from a copy of the caller's map, so the keys set here
 * win over the caller's.
 */
package com.uc.sdk.cms.ut;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.HashMap;
import java.util.Map;

/** Reports how CMS requests, downloads and file loads went (see {@link CMSStatLog}). */
public final class UtReporter {
    private static final UtReporter INSTANCE = new UtReporter();

    private UtReporter() {
    }

    public static UtReporter getInstance() {
        return INSTANCE;
    }

    /** The outcome code of a data request ("0" success, "-1" no network, else the error). */
    public void reportResult(String code, long startTime, String tag) {
        Map<String, String> p = new HashMap<>();
        p.put("code", code);
        p.put("start", String.valueOf(startTime));
        p.put("tag", tag);
        CMSStatLog.write("request_result", p);
    }

    /**
     * dataType and tag are stored as given; a cost of 1500 with a start of 0 is logged as
     * cost=1500 and start=0.
     */
    public void reportCost(String name, long cost, String dataType, long startTime, String tag) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("cost", String.valueOf(cost));
        p.put("data_type", dataType);
        p.put("start", String.valueOf(startTime));
        p.put("tag", tag);
        CMSStatLog.write("cost", p);
    }

    public void reportPerformance(String name, long cost, String ext, long startTime) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("cost", String.valueOf(cost));
        p.put("ext", ext);
        p.put("start", String.valueOf(startTime));
        CMSStatLog.write("performance", p);
    }

    public void reportError(String type, Map<String, String> params) {
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        p.put("type", type);
        CMSStatLog.write("error", p);
    }

    /** A resource pack of an item that starts to download. */
    public void reportDownload(String resCode, CMSDataItem item, Map<String, String> params) {
        // Without an item only the resource code is added, and a null params map starts empty
        // rather than failing.
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        p.put("res_code", resCode);
        if (item != null) {
            p.put("data_id", item.dataId);
            p.put("trace_id", item.traceId);
        }
        CMSStatLog.write("download", p);
    }
}
