package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Reports the stats that the web core sends about the videos played in web pages. The core sends
 * them as a JSON object of names and values; anything else is reported as one raw value.
 */
public final class WebVideoStats {

    private static final StatEvent WEB_VIDEO_STATS = StatEvent.ofWithArg("Page_video_player", "web_video_stats",
            StrUtil.concat3("12674040", "web_video", "stats"), "video");

    private WebVideoStats() {
    }

    public static void onStats(String stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(stats);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            params.put("stats", stats);
        }
        StatAgent.onEvent(19999, WEB_VIDEO_STATS, params);
    }
}
