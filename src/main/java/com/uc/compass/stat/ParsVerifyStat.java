/*
 * When run, commits one "u4"/"parsverr" map through IStatHandler. The map holds the URL, the frame
 * flag, the style, the hit flag and the raw duration, plus an "mrn" entry copied from the
 * "x-pars-reason" header. No sampling check is applied, and nothing is sent when no handler is
 * registered.
 */
package com.uc.compass.stat;

import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.Map;

public final class ParsVerifyStat implements Runnable {
    public final Map headers;
    public final String url;
    public final boolean mainFrame;
    public final int style;
    public final boolean hit;
    public final long durationMs;

    public ParsVerifyStat(Map headers, String url, boolean mainFrame, int style, boolean hit, long durationMs) {
        this.headers = headers;
        this.url = url;
        this.mainFrame = mainFrame;
        this.style = style;
        this.hit = hit;
        this.durationMs = durationMs;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        Map map = this.headers;
        if (map != null) {
            // If the headers exist but lack this key, String.valueOf(Object) turns the null into
            // the text "null". If the headers are null, "mrn" is left out entirely.
            hashMap.put("mrn", String.valueOf((String) map.get("x-pars-reason")));
        }
        hashMap.put("sttype", "sir");
        hashMap.put("url", this.url);
        hashMap.put("main", this.mainFrame ? "1" : "0");
        hashMap.put("style", String.valueOf(this.style));
        hashMap.put("hit", this.hit ? "1" : "0");
        // Sent in milliseconds, unlike the task stats, which divide by 1000.
        hashMap.put("dur", String.valueOf(this.durationMs));
        IStatHandler iStatHandler = ModuleServices.get(IStatHandler.class);
        if (iStatHandler != null) {
            iStatHandler.commit("u4", "parsverr", hashMap);
        }
    }
}
