package stats;

import android.util.Log;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the study camera's scan and certificate steps: a scan shot, the certificate page's
 * filter tab scrolls and its load and processing errors, and timing marks written to the log.
 */
public final class StatsReporter {

    private static final String TAG = "StatsReporter";

    private StatsReporter() {
    }

    /** A timing mark of a step (tag and what was reached), written to the log with the time. */
    public static void record(String tag, String message) {
        Log.i(TAG, tag + " @" + System.currentTimeMillis() + ": " + message);
    }

    /**
     * A scan shot: the window's stat values (when the config is a map), the action, whether the
     * camera was upright, the selected area pattern, the sub tab and whether several pages were
     * taken.
     */
    public static void reportShoot(Object config, String action, boolean upright, Object selectArea,
                                   Object subTabId, boolean multiPage) {
        HashMap<String, String> params = new HashMap<>();
        if (config instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) config).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        params.put("action", action == null ? "" : action);
        params.put("upright", upright ? "1" : "0");
        if (selectArea != null) {
            params.put("select_area", String.valueOf(selectArea));
        }
        if (subTabId instanceof CameraSubTabID) {
            params.put("tab_type", ((CameraSubTabID) subTabId).getTab());
            params.put("sub_tab", ((CameraSubTabID) subTabId).getSubTab());
        } else if (subTabId != null) {
            params.put("sub_tab", String.valueOf(subTabId));
        }
        params.put("multi_page", multiPage ? "1" : "0");
        click("page_visual_camera", "camera", "shoot", params);
    }

    /** The certificate page's filter tabs were scrolled (the map names the sub tab). */
    public static void reportTabScroll(Map<String, String> params) {
        click("page_visual_certificate", "certificate", "filter_tab_scroll", new HashMap<>(params == null ? new HashMap<>() : params));
    }

    /** The certificate photo could not be processed. */
    public static void statProcessError() {
        StatAgent.onEvent("certificate_process_error", new HashMap<>());
    }

    /** The certificate page's resources could not be loaded. */
    public static void statLoadError() {
        StatAgent.onEvent("certificate_load_error", new HashMap<>());
    }

    private static void click(String page, String scene, String event, HashMap<String, String> params) {
        params.put("ev_ct", "visual");
        StatAgent.onClick(StatEvent.ofWithArg(page, event, StrUtil.concat4("visual", scene, event, "click"), "visual"), params);
    }
}
