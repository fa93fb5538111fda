package com.uc.sdk.cms.ut;

import java.util.HashMap;
import java.util.Map;

import cms.stat.TrackParams;

/**
 * Reports the display and click of CMS-driven content (see {@link CMSStatLog}); a display can be
 * named by its resource code alone.
 */
public final class CMSStatHelper {
    private static volatile long sFirstDrawTime;

    private CMSStatHelper() {
    }

    /** Turns the debug statistics log on or off. */
    public static void enableDebugStat(boolean enable) {
        CMSStatLog.setDebug(enable);
    }

    /** When the app first drew its UI; display events report how long after it they came. */
    public static void setFirstDrawTime(long time) {
        sFirstDrawTime = time;
    }

    public static void statDisplay(String resCode, Map<String, String> params) {
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        p.put("res_code", resCode);
        putSinceFirstDraw(p);
        CMSStatLog.write("display", p);
    }

    public static void statDisplay(TrackParams track, Map<String, String> params) {
        Map<String, String> p = toMap(track, params);
        putSinceFirstDraw(p);
        CMSStatLog.write("display", p);
    }

    public static void statClick(TrackParams track, Map<String, String> params) {
        CMSStatLog.write("click", toMap(track, params));
    }

    private static void putSinceFirstDraw(Map<String, String> p) {
        long first = sFirstDrawTime;
        if (first > 0) {
            p.put("since_first_draw", String.valueOf(System.currentTimeMillis() - first));
        }
    }

    private static Map<String, String> toMap(TrackParams track, Map<String, String> params) {
        Map<String, String> p = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        if (track != null) {
            p.put("scene", track.getScene());
            p.put("data_id", track.getDataId());
            p.put("test_id", track.getTestId());
            p.put("test_data_id", track.getTestDataId());
            p.put("app_key", track.getAppKey());
            p.put("cms_evt", track.getCmsEvt());
            p.put("priority", track.getPriority());
            p.put("mid", track.getMidList());
            p.put("trace_id", track.getTraceId());
        }
        return p;
    }
}
