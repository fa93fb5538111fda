/*
 * Builds the maps for init timing and error reports and passes them to CMSStatLog under the events
 * "time" and "error". Nothing is written while debug statistics are off.
 */
package com.uc.sdk.cms.ut;

import java.util.HashMap;
import java.util.Map;

/** Reports the timing and failures of CMS init and resource work (see {@link CMSStatLog}). */
public final class UTReporter {
    private static final UTReporter INSTANCE = new UTReporter();

    private UTReporter() {
    }

    public static UTReporter getInstance() {
        return INSTANCE;
    }

    public void reportTime(String name, long elapsed, String traceId, long startTime) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("elapsed", String.valueOf(elapsed));
        p.put("trace_id", traceId);
        p.put("start", String.valueOf(startTime));
        CMSStatLog.write("time", p);
    }

    public void reportError(String type, Map<String, String> params) {
        // The caller's map is copied before "type" is added, so a "type" key the caller set is
        // replaced only in the copy.
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        p.put("type", type);
        CMSStatLog.write("error", p);
    }
}
