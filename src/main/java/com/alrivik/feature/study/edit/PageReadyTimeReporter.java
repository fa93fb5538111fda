/*
 * Reports the scan tab's page-ready and data-ready durations as one custom stat event. It uses
 * three public static timestamps that other code sets, and report only sends when they form a
 * consistent set.
 */
package com.alrivik.feature.study.edit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class PageReadyTimeReporter {
    private static transient ISurgeon $surgeonFlag;
    public static long startTime;
    public static long pageReadyTime;
    public static long dataReadyTime;

    public static void report() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        // A start time is required, and both ready times must come after it. For example, start
        // 1000, page 1300 and data 1450 report 300 and 450. Exceptions while building or tracking
        // the event are swallowed.
        if (startTime > 0 && pageReadyTime > startTime && dataReadyTime > startTime) {
            try {
                StatEvent event = StatEvent.ofBasic("page_visual_result", "scantab_page_ready", StrUtil.concat4("visual", "scantab", "page", "ready"));
                HashMap<String, String> map = new HashMap<>();
                map.put("ev_ct", "scantab");
                map.put("page_ready_time", String.valueOf(pageReadyTime - startTime));
                map.put("data_ready_time", String.valueOf(dataReadyTime - startTime));
                StatAgent.trackCustom(19999, event, map);
            } catch (Exception e) {
            }
        }
    }
}
