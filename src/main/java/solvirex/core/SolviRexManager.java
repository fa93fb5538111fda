package solvirex.core;

import com.alrivik.feature.solvirex.stat.ContainerStat;

import java.util.HashMap;

import org.json.JSONObject;

import solvirex.page.SolviRexLog;

/**
 * The video flow windows that pages open (solvirex.openWindow). An open is logged and sent as a
 * stat of the video container with the page's video, list and source (id, hid, from) before the
 * flow window itself opens on MSG_OPEN_QK_VIDEO_FLOW_WINDOW.
 */
public final class SolviRexManager {

    private static final String TAG = "SolviRexManager";

    private static final SolviRexManager sInstance = new SolviRexManager();

    private SolviRexManager() {
    }

    public static SolviRexManager getInstance() {
        return sInstance;
    }

    /** Notes that the page opens the flow of the video in params. */
    public void openWindow(JSONObject params) {
        HashMap<String, String> args = new HashMap<>();
        args.put("id", params.optString("id"));
        args.put("hid", params.optString("hid"));
        args.put("from", params.optString("from"));
        SolviRexLog.log(TAG, "openWindow " + args);
        ContainerStat.INSTANCE.commit("open_window", args);
    }
}
