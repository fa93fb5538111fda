package renderstat;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the render times of Flutter pages, as the t2 report of FlutterRenderListener does: event
 * 19999 with ev_ct "flutter_ct".
 */
public final class RenderStat {
    private static final int EVENT_ID = 19999;

    private RenderStat() {
    }

    /** The first frame, duration ms after the page was created. */
    public static void statFirstFrame(long duration, String deepLink) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "flutter_ct");
        params.put("time", String.valueOf(duration));
        params.put("deeplink", deepLink);
        StatAgent.statEvent(null, EVENT_ID, "flutter_t1", null, null, null, params);
    }

    /**
     * A detail report named arg1: the page's stats object goes along as text under "stats",
     * beside the times already in params.
     */
    public static void statDetail(String arg1, JSONObject stats, Map<String, String> params) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        args.put("ev_ct", "flutter_ct");
        if (stats != null) {
            args.put("stats", stats.toString());
        }
        StatAgent.statEvent(null, EVENT_ID, arg1, null, null, null, args);
    }
}
