package com.alrivik.feature.voice;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Works out in which scene the voice assistant is used (home page, web page, search page) and
 * reports its entries, failed launches and recognition results with that scene.
 */
public final class VoiceSceneResolver {

    public static final String SCENE_HOME = "home";
    public static final String SCENE_WEB = "web";
    public static final String SCENE_SEARCH = "search";
    public static final String SCENE_OTHER = "other";

    private static final String PAGE = "Page_voice_assistant";
    private static final String SPM_A = "12674030";

    private VoiceSceneResolver() {
    }

    /** The scene of the window the search page was opened over. */
    public static String resolveScene(SearchPageWindow searchWindow) {
        AbsWindow current = WebWindowHelper.getCurrentWindow();
        if (current == null || current == searchWindow) {
            return SCENE_SEARCH;
        }
        return sceneOf(current);
    }

    /** The scene of the current window. */
    public static String currentScene() {
        return sceneOf(WebWindowHelper.getCurrentWindow());
    }

    private static String sceneOf(AbsWindow window) {
        if (window instanceof WebWindow) {
            return ((WebWindow) window).isInHomePage() ? SCENE_HOME : SCENE_WEB;
        }
        if (window instanceof SearchPageWindow) {
            return SCENE_SEARCH;
        }
        return SCENE_OTHER;
    }

    private static StatEvent event(String name) {
        return StatEvent.ofWithArg(PAGE, name, StrUtil.concat3(SPM_A, "voice", name), "voice");
    }

    /** The voice entry was tapped. */
    public static void onVoiceEntryClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", currentScene());
        StatAgent.click(event("entry_click"), params);
    }

    /**
     * The voice assistant could not start.
     *
     * @param errorStatus why (e.g. no permission, engine not ready)
     * @param triggerMode how it was started
     * @param source where from
     */
    public static void onVoiceLaunchFailed(String result, int errorStatus, String triggerMode, int source, boolean autoSearch) {
        HashMap<String, String> params = resultParams(result, errorStatus, triggerMode, source, autoSearch);
        StatAgent.customEvent(event("launch_fail"), params);
    }

    /** Reports what the voice assistant recognised (or why it did not). */
    public static void reportRecordResult(String result, int errorStatus, String triggerMode, int source, boolean autoSearch) {
        HashMap<String, String> params = resultParams(result, errorStatus, triggerMode, source, autoSearch);
        params.put("success", errorStatus == 0 && !TextUtils.isEmpty(result) ? "1" : "0");
        StatAgent.customEvent(event("record_result"), params);
    }

    private static HashMap<String, String> resultParams(String result, int errorStatus, String triggerMode, int source, boolean autoSearch) {
        HashMap<String, String> params = new HashMap<>();
        params.put("scene", currentScene());
        params.put("result_len", String.valueOf(result != null ? result.length() : 0));
        params.put("error_status", String.valueOf(errorStatus));
        params.put("trigger_mode", triggerMode != null ? triggerMode : "");
        params.put("source", String.valueOf(source));
        params.put("auto_search", autoSearch ? "1" : "0");
        return params;
    }
}
