/*
 * Turns CMS data arrivals, durations and named events into key-value maps and passes them to
 * CMSStatLog, which writes them only while debug statistics are on. A single shared instance
 * serves every caller.
 */
package com.uc.sdk.cms.ut;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.HashMap;
import java.util.Map;

/** Tracks CMS data that arrives, parse events and durations (see {@link CMSStatLog}). */
public final class CMSStats {
    private static final CMSStats INSTANCE = new CMSStats();

    private CMSStats() {
    }

    public static CMSStats getInstance() {
        return INSTANCE;
    }

    public void trackDataItem(String resCode, CMSDataItem item, Map<String, String> params) {
        // The caller's map is copied, so the keys added here never change it; a null map starts
        // empty.
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        p.put("res_code", resCode);
        if (item != null) {
            p.put("data_id", item.dataId);
            p.put("test_id", item.testId);
            p.put("trace_id", item.traceId);
        }
        CMSStatLog.write("data_item", p);
    }

    /**
     * duration and startTime are turned into decimal strings, while ext goes in as given, even
     * when it is null.
     */
    public void trackDuration(String name, long duration, String ext, long startTime) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("duration", String.valueOf(duration));
        p.put("ext", ext);
        p.put("start", String.valueOf(startTime));
        CMSStatLog.write("duration", p);
    }

    public void trackEvent(String name, Map<String, String> params) {
        CMSStatLog.write(name, params);
    }
}
