package me1;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Records the results of the third-party ad monitoring requests: one event for an exposure and one
 * for a click, each with the monitor type, the result ("0" sent, "1" failed) and the monitor url.
 */
public final class StatLogger {

    private static final int EVENT_ID = 19999;
    private static final String PAGE = "ad_monitor";

    public static final StatEvent EXPOSURE_EVENT = StatEvent.ofBasic(PAGE, "ad_monitor_exposure", "");
    public static final StatEvent CLICK_EVENT = StatEvent.ofBasic(PAGE, "ad_monitor_click", "");

    private StatLogger() {
    }

    public static void statExposure(String type, String result, String url) {
        StatAgent.onEvent(EVENT_ID, EXPOSURE_EVENT, params(type, result, url));
    }

    public static void statClick(String type, String result, String url) {
        StatAgent.onEvent(EVENT_ID, CLICK_EVENT, params(type, result, url));
    }

    private static HashMap<String, String> params(String type, String result, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", result);
        params.put("url", url);
        return params;
    }
}
