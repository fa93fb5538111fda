package rtstats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the real-time word search tab (page_visual_camera, sub tab search_word): the
 * camera and read-aloud switches, long presses, the word found by a scan, reading aloud, opening a
 * word's page and preparing the recognition model. Every report carries the window's params.
 */
public final class RTStatistics {

    private static final String PAGE = "page_visual_camera";

    private RTStatistics() {
    }

    /** The camera state changed: "1" running, "0" not. */
    public static void statCameraState(StudyCameraWindowConfig config, String state) {
        HashMap<String, String> params = base(config);
        params.put("status", state);
        exposure("search_word_camera", params);
    }

    /** The read-aloud switch changed: "1" on, "0" off. */
    public static void statTranslateSwitch(StudyCameraWindowConfig config, String state) {
        HashMap<String, String> params = base(config);
        params.put("status", state);
        click("search_word_auto_read", params);
    }

    /** A locked scan: the word, the source of its lookup, and whether no lookup arrived in time. */
    public static void statScanResult(StudyCameraWindowConfig config, String word, int type, boolean fallback) {
        HashMap<String, String> params = base(config);
        put(params, "word", word);
        params.put("type", String.valueOf(type));
        params.put("timeout", fallback ? "1" : "0");
        exposure("search_word_result", params);
    }

    /** A long press ended: its duration in ms (-1 without a press), and the word it found. */
    public static void statLongPress(long duration, String word, StudyCameraWindowConfig config) {
        HashMap<String, String> params = base(config);
        params.put("duration", String.valueOf(duration));
        put(params, "word", word);
        click("search_word_press", params);
    }

    /** The recognition model had to be prepared; state is what the readiness check found. */
    public static void statModelPrepare(int state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sub_tab", CameraSubTabID.SEARCH_WORD.getSubTab());
        params.put("state", String.valueOf(state));
        exposure("search_word_model_prepare", params);
    }

    /** A pronunciation of the word was read aloud (type 1 English, 2 American). */
    public static void statTranslate(StudyCameraWindowConfig config, String word, int type) {
        HashMap<String, String> params = base(config);
        put(params, "word", word);
        params.put("type", String.valueOf(type));
        click("search_word_read", params);
    }

    /** The word's detail page was opened. */
    public static void statOpenDetail(StudyCameraWindowConfig config, String word) {
        HashMap<String, String> params = base(config);
        put(params, "word", word);
        click("search_word_detail", params);
    }

    private static HashMap<String, String> base(StudyCameraWindowConfig config) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_type", CameraSubTabID.SEARCH_WORD.getTab());
        params.put("sub_tab", CameraSubTabID.SEARCH_WORD.getSubTab());
        if (config != null) {
            Map<String, String> extra = config.getExtraParams();
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static void click(String event, HashMap<String, String> params) {
        StatAgent.onClick(StatEvent.ofWithArg(PAGE, event, StrUtil.concat4("visual", "camera", event, "click"), "visual"), params);
    }

    private static void exposure(String event, HashMap<String, String> params) {
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE, event, StrUtil.concat4("visual", "camera", event, "show"), "visual"), params);
    }
}
