package com.uc.compass.stat;

import java.util.HashMap;
import java.util.Map;

/** Sends the swiper's tab events (clicks, default tab) with the bundle they belong to. */
public final class SwiperStat {
    private SwiperStat() {
    }

    public static void commit(String bundleName, Map<String, String> info) {
        HashMap<String, String> values = info == null ? new HashMap<>() : new HashMap<>(info);
        if (bundleName != null) {
            values.put("bn", bundleName);
        }
        CompassWebViewStats.commit("swiper", values);
    }
}
