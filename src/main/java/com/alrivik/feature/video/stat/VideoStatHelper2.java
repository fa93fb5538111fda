/*
 * Builds a parameter map for each player event and hands it to StatAgent as an exposure, click or
 * custom event. Each event method starts from buildStatParams, which falls back to
 * buildDefaultParams when no player data is given. It then adds its own keys, with booleans
 * written as "1" or "0", and sends the map under an event made by event(). The many getters in the
 * params section are aliases that all end in those two builders, so they return the same map.
 * report also writes its source into the static source field, which therefore keeps the last
 * reported value.
 */
package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Reports the player's center and side bar events: cloud save entry, multi-thread accelerate,
 * play speed panel, negative experience guide, seek gesture and super tool bar clicks. The params
 * are the common params of {@link VideoStatHelper}.
 */
public final class VideoStatHelper2 {

    public static final int DEFAULT_STAT_FLAG = 0;
    /** The value reported for a missing number. */
    public static final int NO_DATA_CODE = -1;
    public static int classInit = 0;
    public static int sStatState = 0;

    /** The source of the last save dialog report. */
    public static String source = "";

    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    private VideoStatHelper2() {
    }

    private static StatEvent event(String group, String element) {
        // The name joins group and element with an underscore, so ("cloud", "btn_show") gives
        // "cloud_btn_show". StrUtil.concat3 builds the spm from the fixed prefix, the group and
        // the element. VideoStatKeys builds its events the same way.
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "video");
    }

    // ---- params ----

    public static HashMap<String, String> buildDefaultParams() {
        // Only the common params of VideoStatHelper, with no player data in them.
        return VideoStatHelper.buildCommonParams();
    }

    public static HashMap<String, String> getDefaultStatArgs() {
        return buildDefaultParams();
    }

    /** The common params without player data. */
    public static HashMap<String, String> getStatParams() {
        return buildDefaultParams();
    }

    public static HashMap<String, String> buildStatParams(PlayerCallBackData data) {
        // A null data falls back to the common params alone, so every event method below accepts a
        // null data and still reports.
        return data != null ? VideoStatHelper.buildParams(data) : buildDefaultParams();
    }

    public static HashMap<String, String> buildStatMap(PlayerCallBackData data) {
        return buildStatParams(data);
    }

    public static HashMap<String, String> buildStats(PlayerCallBackData data) {
        return buildStatParams(data);
    }

    public static HashMap<String, String> getCommonStatArgs(PlayerCallBackData data) {
        return buildStatParams(data);
    }

    public static HashMap<String, String> getStatArgs(PlayerCallBackData data) {
        return buildStatParams(data);
    }

    public static HashMap<String, String> getStatParams(PlayerCallBackData data) {
        return buildStatParams(data);
    }

    private static void putAll(HashMap<String, String> params, HashMap<String, String> extra) {
        // A null extra leaves params as they are. extra is copied after the event's own keys, so a
        // key it shares with them wins. For example, a "type" in extra replaces the type argument
        // in statEntryShow.
        if (extra != null) {
            params.putAll(extra);
        }
    }

    // ---- events ----

    public static void statDisplayStatus(MediaPlayerStateData.DisplayStatus status, String from, PlayerCallBackData data) {
        VideoStatHelper.statDisplayStatus(status, from, data);
    }

    public static void statCloudBtnShow(PlayerCallBackData data, String scene, String entryStyle) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("scene", scene);
        params.put("entry_style", entryStyle);
        StatAgent.exposure(event("cloud", "btn_show"), params);
    }

    public static void statCloudBtnClick(PlayerCallBackData data, String scene, String entryStyle, boolean mini,
                                         PlayerCallBackData.SaveToStatus status) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("scene", scene);
        params.put("entry_style", entryStyle);
        params.put("is_mini", mini ? "1" : "0");
        if (status != null) {
            // The constant's name in lower case. With a null status the save_status key is left
            // out instead of being sent empty.
            params.put("save_status", status.name().toLowerCase());
        }
        StatAgent.click(event("cloud", "btn_click"), params);
    }

    public static void statEntryShow(PlayerCallBackData data, String type, HashMap<String, String> extra) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("type", type);
        putAll(params, extra);
        StatAgent.exposure(event("entry", "show"), params);
    }

    public static void statEntryClick(PlayerCallBackData data, String type, HashMap<String, String> extra) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("type", type);
        putAll(params, extra);
        StatAgent.click(event("entry", "click"), params);
    }

    public static void statTalvaLorShow(PlayerCallBackData data, String scene, HashMap<String, String> extra) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("scene", scene);
        putAll(params, extra);
        StatAgent.exposure(event("talvalor", "show"), params);
    }

    public static void statTalvaLorClick(PlayerCallBackData data, String scene, HashMap<String, String> extra) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("scene", scene);
        putAll(params, extra);
        StatAgent.click(event("talvalor", "click"), params);
    }

    public static void statNegativeGuideShow(PlayerCallBackData data, String src, String type) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("src", src);
        params.put("type", type);
        StatAgent.exposure(event("negative", "guide_show"), params);
    }

    public static void statMultiThreadShow(PlayerCallBackData data, Object style, String from) {
        HashMap<String, String> params = buildStatParams(data);
        // String.valueOf turns a null style into the text "null" rather than dropping the key. The
        // same holds in statMultiThreadClick.
        params.put("style", String.valueOf(style));
        params.put("from", from);
        StatAgent.exposure(event("multi_thread", "show"), params);
    }

    public static void statMultiThreadClick(PlayerCallBackData data, Object style, String from) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("style", String.valueOf(style));
        params.put("from", from);
        StatAgent.click(event("multi_thread", "click"), params);
    }

    public static void statPlaySpeedPanelShow(PlayerCallBackData data, boolean remindPayment) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("remind_payment", remindPayment ? "1" : "0");
        StatAgent.exposure(event("play_speed", "panel_show"), params);
    }

    /** Reports the closing of the speed panel with the speed it opened with and the chosen one. */
    public static void statPlaySpeedPanelClose(PlayerCallBackData data, PlaySpeedUtils.SpeedStat speedStat) {
        HashMap<String, String> params = buildStatParams(data);
        // Each field is checked on its own, so a missing speed leaves out only its key. A null
        // speedStat reports the common params alone, still as a panel_close click.
        if (speedStat != null) {
            if (speedStat.initialSpeed != null) {
                // The speed value of the Speed object is written with String.valueOf, e.g. 1.5
                // becomes "1.5".
                params.put("initial_speed", String.valueOf(speedStat.initialSpeed.getSpeed()));
            }
            if (speedStat.speed != null) {
                params.put("speed", String.valueOf(speedStat.speed.getSpeed()));
            }
            if (speedStat.source != null) {
                params.put("speed_source", speedStat.source);
            }
        }
        StatAgent.click(event("play_speed", "panel_close"), params);
    }

    public static void statPreCloudLoadingClick(PlayerCallBackData data, boolean confirm) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("confirm", confirm ? "1" : "0");
        StatAgent.click(event("pre_cloud", "loading_click"), params);
    }

    public static void statSaveToCloudGuideClick(PlayerCallBackData data, String tag, String type, boolean confirm,
                                                 HashMap<String, String> extra) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("tag", tag);
        params.put("type", type);
        params.put("confirm", confirm ? "1" : "0");
        putAll(params, extra);
        StatAgent.click(event("save_cloud", "guide_click"), params);
    }

    public static void statSeekGesture(PlayerCallBackData data, int from, int to) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("seek_from", String.valueOf(from));
        params.put("seek_to", String.valueOf(to));
        // Equal positions count as forward. From 30 to 30 reports "forward"; from 30 to 10 reports
        // "backward".
        params.put("direction", to >= from ? "forward" : "backward");
        // Sent as a custom event, not as a click or exposure like the other methods here.
        StatAgent.customEvent(event("gesture", "seek"), params);
    }

    public static void statToolBarClick(PlayerCallBackData data, String button) {
        HashMap<String, String> params = buildStatParams(data);
        params.put("button", button);
        StatAgent.click(event("super_toolbar", "click"), params);
    }

    /** Reports a save dialog event with the task state. */
    public static void report(StatEvent event, String label, String count, boolean saveDone, String source,
                              boolean vipValid, String taskKey, boolean fromVideo, boolean withTask, String referrer,
                              long elapsedTime) {
        // The static field is set first, with null turned into "". The "source" param below reads
        // it back, so the field and the report always agree.
        VideoStatHelper2.source = source != null ? source : "";
        // Starts from the common params without player data, whatever the caller's state. The
        // event is the one the caller passes, not one built by event().
        HashMap<String, String> params = buildDefaultParams();
        params.put("label", label != null ? label : "");
        // A null count is reported as "0", while the other null strings are reported as "".
        params.put("count", count != null ? count : "0");
        params.put("save_done", saveDone ? "1" : "0");
        params.put("source", VideoStatHelper2.source);
        params.put("vip_valid", vipValid ? "1" : "0");
        params.put("task_key", taskKey != null ? taskKey : "");
        params.put("from_video", fromVideo ? "1" : "0");
        params.put("with_task", withTask ? "1" : "0");
        params.put("referrer", referrer != null ? referrer : "");
        // The elapsed time is written as a decimal number with no unit conversion.
        params.put("elapsed", String.valueOf(elapsedTime));
        StatAgent.customEvent(event, params);
    }
}
