/*
 * Turns a player's callback data into a flat String-to-String param map and sends it, with a
 * StatEvent, to StatAgent as a click, exposure or custom event. Every reporting method except
 * recordSwitch starts from buildParams; recordSwitch starts from the player-free common params.
 * Each then adds its own keys and builds its event through the private event helper from a group
 * and an element. Each call makes a fresh map and passes it to StatAgent, so no state is shared
 * and no call order is needed.
 */
package com.alrivik.feature.video.stat;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.subtitle.VideoTalteTiaSubmitData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import statlistener.StatListener;
import url.UrlUtils;

/**
 * Builds the common stat params of a player and reports the player's display, floating window,
 * cloud entry, episode, accelerate and AI subtitle events.
 */
public final class VideoStatHelper {

    /** Fills extra stat params of a player into a map before it is reported. */
    public interface StatCallback {
        /**
         * Receives a raw HashMap, so implementations get no key or value types from the compiler;
         * the maps built in this class hold String keys and values.
         */
        void onStatData(HashMap hashMap);
    }

    /** The value reported for a missing number. */
    public static final int NO_DATA = -1;
    public static int sClassInit = 0;
    public static int sDefaultValue = 0;
    public static int sStatFlag = 0;
    public static int sStatMode = 0;

    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";
    private static final String ARG = "video";

    private VideoStatHelper() {
    }

    /**
     * The event name is group and element joined by an underscore, and the spm is SPM_A, group and
     * element through StrUtil.concat3. For example, ("display", "change") gives the name
     * "display_change". A new StatEvent is made on each call.
     */
    private static StatEvent event(String group, String element) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), ARG);
    }

    // ---- params ----

    /** Params that do not depend on a player. */
    public static HashMap<String, String> buildCommonParams() {
        // A new map is made on each call, so callers can add keys to it without affecting other
        // reports.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", PAGE);
        params.put("ev_ct", ARG);
        return params;
    }

    /** Same as {@link #buildCommonParams()}. */
    public static HashMap<String, String> createCommonParams() {
        return buildCommonParams();
    }

    /** The params reported when there is no player data. */
    public static HashMap<String, String> buildEmptyParams() {
        // Gives exactly the common params, "page" and "ev_ct", with no player keys.
        return buildCommonParams();
    }

    /** The common params plus what the player data says about the video and the page. */
    public static HashMap<String, String> buildParams(PlayerCallBackData data) {
        HashMap<String, String> params = buildCommonParams();
        // Null data is allowed; the report then carries only the two common keys.
        if (data == null) {
            return params;
        }
        // putNotNull leaves out keys whose value is null, rather than storing null or the text
        // "null".
        putNotNull(params, "video_url", data.getVideoUrl());
        putNotNull(params, "page_url", data.getPageUrl());
        // The host is taken from the page URL by UrlUtils; if that yields null, the key is left
        // out.
        putNotNull(params, "host", UrlUtils.getHost(data.getPageUrl()));
        putNotNull(params, "title", data.getTitle());
        putNotNull(params, "video_id", data.getVideoId());
        putNotNull(params, "fid", data.getFid());
        // Numbers are stored as decimal text, so a duration of 95000 is sent as "95000".
        params.put("source_type", String.valueOf(data.getSourceType()));
        params.put("duration", String.valueOf(data.getDuration()));
        params.put("player_type", String.valueOf(data.getPlayerType()));
        // is_cloud is "1" when either cloud flag is set, so this key cannot tell a cloud file from
        // a cloud video.
        params.put("is_cloud", data.isCloudFile() || data.isCloudVideo() ? "1" : "0");
        params.put("is_local", data.isLocalVideo() ? "1" : "0");
        params.put("is_live", data.isLive() ? "1" : "0");
        params.put("is_cache", data.isCacheVideo() ? "1" : "0");
        MediaPlayerStateData.DisplayStatus status = data.getDisplayStatus();
        if (status != null) {
            params.put("display_status", displayName(status));
        }
        // The resolution key needs both a current resolution and a non-null name; otherwise it is
        // left out.
        if (data.getCurrentResolution() != null) {
            putNotNull(params, "resolution", data.getCurrentResolution().getName());
        }
        putNotNull(params, "entry", data.getStatEntry());
        putNotNull(params, "entry_sub", data.getStatEntrySub());
        // The extra info is copied last, so it wins over any key set above: an extra "title"
        // replaces the player's title.
        params.putAll(data.getExtraStatInfo());
        return params;
    }

    /**
     * This and the four aliases below return buildParams(data) unchanged, so the params are the
     * same whichever name a caller uses.
     */
    public static HashMap<String, String> buildBaseParams(PlayerCallBackData data) {
        return buildParams(data);
    }

    public static HashMap<String, String> buildCommonStatParams(PlayerCallBackData data) {
        return buildParams(data);
    }

    public static HashMap<String, String> buildStatParams(PlayerCallBackData data) {
        return buildParams(data);
    }

    public static HashMap<String, String> createParams(PlayerCallBackData data) {
        return buildParams(data);
    }

    public static HashMap<String, String> createStatParams(PlayerCallBackData data) {
        return buildParams(data);
    }

    /** Lets the listener add its params to the map. */
    public static void fillStatParams(StatListener listener, HashMap<String, String> params) {
        // Does nothing when either argument is null; otherwise the listener may add or change keys
        // in the given map.
        if (listener != null && params != null) {
            listener.onStat(params);
        }
    }

    /** Marks the map with a flag set to "1". */
    public static void putFlag(Map<String, String> params, String flag) {
        // A null or empty flag name writes nothing.
        if (params != null && !TextUtils.isEmpty(flag)) {
            params.put(flag, "1");
        }
    }

    /** Puts the value under the "value" key. */
    public static void putValue(Map<String, String> params, String value) {
        if (params != null && value != null) {
            params.put("value", value);
        }
    }

    /** URL-encodes a value as UTF-8; null gives "". */
    public static String encode(String value) {
        // Null becomes the empty string rather than "null". Other values are form-encoded, so "a
        // b&c" gives "a+b%26c".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, the value would be returned unencoded.
            return value;
        }
    }

    private static void putNotNull(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Maps each display status to the text sent under "display_status" and "to_status".
     * MiniScreen, and any status not listed, gives "normal".
     */
    private static String displayName(MediaPlayerStateData.DisplayStatus status) {
        switch (status) {
            case FullScreen:
                return "fullscreen";
            case FloatingMini:
                return "mini";
            case FloatingLittle:
                return "littlewin";
            case FloatingAudio:
                return "audio";
            case SimplePlay:
                return "simple";
            case MiniScreen:
            default:
                return "normal";
        }
    }

    // ---- events ----

    /** Reports that a mode (e.g. "audio", "littlewin") was switched on or off. */
    public static void report(String mode, boolean on, PlayerCallBackData data) {
        // The event is built from the mode itself: mode "audio" with on true gives the event
        // "audio_open", with spm built from SPM_A, "audio" and "open". The same mode with on false
        // gives "audio_close".
        HashMap<String, String> params = buildParams(data);
        params.put("mode", mode);
        params.put("status", on ? "1" : "0");
        StatAgent.click(event(mode, on ? "open" : "close"), params);
    }

    /** Reports a change of the display status and what caused it. */
    public static void statDisplayChange(MediaPlayerStateData.DisplayStatus status, String from, PlayerCallBackData data) {
        // This sends a custom event named "display_change", while statDisplayStatus below sends a
        // click named "display_click"; both put the target status under "to_status".
        HashMap<String, String> params = buildParams(data);
        params.put("to_status", displayName(status));
        putNotNull(params, "from", from);
        StatAgent.customEvent(event("display", "change"), params);
    }

    /** Reports a click that shows the player in the given display status. */
    public static void statDisplayStatus(MediaPlayerStateData.DisplayStatus status, String from, PlayerCallBackData data) {
        HashMap<String, String> params = buildParams(data);
        params.put("to_status", displayName(status));
        putNotNull(params, "from", from);
        StatAgent.click(event("display", "click"), params);
    }

    public static void statFloatingBackground(boolean background, PlayerCallBackData data) {
        HashMap<String, String> params = buildParams(data);
        params.put("background", background ? "1" : "0");
        StatAgent.customEvent(event("floating", "background"), params);
    }

    public static void statFloatingPermission(String mode, boolean granted, PlayerCallBackData data) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "mode", mode);
        params.put("granted", granted ? "1" : "0");
        StatAgent.customEvent(event("floating", "permission"), params);
    }

    public static void statLittleWinClick(PlayerCallBackData data, String sourceType, String from) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "video_source", sourceType);
        putNotNull(params, "from", from);
        StatAgent.click(event("little", "window_click"), params);
    }

    public static void statGestureEnd(PlayerCallBackData data) {
        HashMap<String, String> params = buildParams(data);
        // The seek fields are read only when data is present; with null data the event still goes
        // out with the common params.
        if (data != null) {
            params.put("seek_position", String.valueOf(data.getSeekPosition()));
            params.put("seek_forward", data.isSeekForward() ? "1" : "0");
        }
        StatAgent.customEvent(event("gesture", "end"), params);
    }

    public static void onCloudButtonShow(PlayerCallBackData data, String type, HashMap<String, String> extra) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "type", type);
        // The extra map is added after "type", so an extra "type" key replaces the passed one.
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.exposure(event("cloud", "button_show"), params);
    }

    public static void onCloudButtonClick(PlayerCallBackData data, String type, HashMap<String, String> extra) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "type", type);
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.click(event("cloud", "button_click"), params);
    }

    public static void onTalvaLorShow(PlayerCallBackData data, String scene, String entryStyle) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "scene", scene);
        putNotNull(params, "entry_style", entryStyle);
        StatAgent.exposure(event("talvalor", "show"), params);
    }

    public static void onTalvaLorClick(PlayerCallBackData data, String scene, String entryStyle, boolean fromTips,
                                       PlayerCallBackData.SaveToStatus status) {
        HashMap<String, String> params = buildParams(data);
        putNotNull(params, "scene", scene);
        putNotNull(params, "entry_style", entryStyle);
        params.put("from_tips", fromTips ? "1" : "0");
        if (status != null) {
            // The save status is sent as the lower-cased enum constant name.
            params.put("save_status", status.name().toLowerCase());
        }
        StatAgent.click(event("talvalor", "click"), params);
    }

    /** Reports a switch to another episode and how long the previous one played. */
    public static void reportEpisodeSwitch(PlayerCallBackData data, boolean auto, String name, String source,
                                           int sourceIndex, long playTime) {
        HashMap<String, String> params = buildParams(data);
        params.put("auto", auto ? "1" : "0");
        putNotNull(params, "episode_name", name);
        putNotNull(params, "episode_source", source);
        params.put("source_index", String.valueOf(sourceIndex));
        params.put("play_time", String.valueOf(playTime));
        StatAgent.customEvent(event("episode", "switch"), params);
    }

    /** Reports the result of fetching an episode URL. */
    public static void statEpisodeUrl(PlayerCallBackData data, boolean success, String name, String source,
                                      int type, long cost) {
        HashMap<String, String> params = buildParams(data);
        params.put("success", success ? "1" : "0");
        putNotNull(params, "episode_name", name);
        putNotNull(params, "episode_source", source);
        params.put("episode_type", String.valueOf(type));
        params.put("cost", String.valueOf(cost));
        StatAgent.customEvent(event("episode", "url"), params);
    }

    /** Reports an accelerate request; the data may be null. */
    public static void reportAccel(PlayerCallBackData data, String source, String result) {
        // buildParams(null) already returns the common params, so when data is null both branches
        // give the same keys.
        HashMap<String, String> params = data != null ? buildParams(data) : buildEmptyParams();
        putNotNull(params, "accel_source", source);
        putNotNull(params, "result", result);
        StatAgent.customEvent(event("accel", "result"), params);
    }

    public static void reportAccelFailed(PlayerCallBackData data, String source, String from, boolean retry, int cause) {
        HashMap<String, String> params = data != null ? buildParams(data) : buildEmptyParams();
        putNotNull(params, "accel_source", source);
        putNotNull(params, "from", from);
        params.put("retry", retry ? "1" : "0");
        params.put("cause", String.valueOf(cause));
        StatAgent.customEvent(event("accel", "failed"), params);
    }

    /** Records that a switch of the given video was turned on or off. */
    public static void recordSwitch(String videoId, boolean open, String from) {
        // Starts from the common params rather than player data, so only the video id, status and
        // from say which video it was. The event is "projection_enhance_switch".
        HashMap<String, String> params = buildCommonParams();
        putNotNull(params, "video_id", videoId);
        params.put("status", open ? "1" : "0");
        putNotNull(params, "from", from);
        StatAgent.click(event("projection", "enhance_switch"), params);
    }

    public static void statAiSubtitleSubmitSuccess(PlayerCallBackData data, VideoTalteTiaSubmitData submitData,
                                                   String sourceLanguage, String targetLanguage) {
        // Success and failure both use the event "ai_subtitle_submit" and are told apart by the
        // "result" param. The submit data's fields are added only when it is non-null.
        HashMap<String, String> params = buildParams(data);
        if (submitData != null) {
            putNotNull(params, "task_id", submitData.getTaskId());
            params.put("status", String.valueOf(submitData.getStatus()));
            params.put("predict_complete_time", String.valueOf(submitData.getPredictCompleteTime()));
        }
        putNotNull(params, "source_language", sourceLanguage);
        putNotNull(params, "target_language", targetLanguage);
        params.put("result", "success");
        StatAgent.customEvent(event("ai", "subtitle_submit"), params);
    }

    public static void statAiSubtitleSubmitFail(PlayerCallBackData data, int errorCode, String sourceLanguage,
                                                String targetLanguage) {
        HashMap<String, String> params = buildParams(data);
        // A failure carries the error code as decimal text instead of the task fields.
        params.put("error_code", String.valueOf(errorCode));
        putNotNull(params, "source_language", sourceLanguage);
        putNotNull(params, "target_language", targetLanguage);
        params.put("result", "fail");
        StatAgent.customEvent(event("ai", "subtitle_submit"), params);
    }
}
