package com.alrivik.feature.airship;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;
import java.util.Map;

import spm.SpmUtil;

/**
 * The spm of what an airship window opens ("airship.<position>.<banner id>") and the report of a
 * link opened in, or kept out of, the airship window.
 */
public class AirShipSpmBuilder {
    private final AirShipBannerData data;

    public AirShipSpmBuilder(AirShipBannerData data) {
        this.data = data;
    }

    public String build() {
        return SpmUtil.buildSpm("airship", data.getPosition(), data.getId());
    }

    /** blocked: the link's host is on the black list, so it is not opened in the airship window. */
    public static void reportOpen(WebWindowParams params, boolean blocked) {
        Map<String, String> statParam = new HashMap<>();
        statParam.put("ev_ct", "airship");
        statParam.put("url", params.tabId == null ? "" : params.tabId);
        statParam.put("blocked", blocked ? "1" : "0");
        StatAgent.trackEvent(null, 19999, "airship_open_link", null, null, null, statParam);
    }
}
