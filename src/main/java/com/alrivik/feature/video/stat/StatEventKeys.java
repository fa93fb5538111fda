/*
 * Defines the video player's stat events as constants, each made once by event when the class is
 * initialised. The event name joins the group and element with an underscore, while the spm is
 * passed to StrUtil.concat3 as the fixed id with the same two parts; all events share one page and
 * one last argument.
 */
package com.alrivik.feature.video.stat;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat events of the video player subtitles, small window, lock and preload.
 */
public final class StatEventKeys {

    /**
     * These two are compile-time constants, so the events below can use them regardless of order;
     * if made non-constant they would have to stay declared above the events.
     */
    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    private StatEventKeys() {
    }

    /** An event named after the key, with the spm built from the page and the key's parts. */
    private static StatEvent event(String group, String element) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "video");
    }

    /**
     * For example, this yields the name ai_subtitle_language_click, with group ai and element
     * subtitle_language_click going into its spm.
     */
    public static final StatEvent AI_SUBTITLE_LANGUAGE_CLICK = event("ai", "subtitle_language_click");
    public static final StatEvent AI_SUBTITLE_SHOW = event("ai", "subtitle_show");
    public static final StatEvent AI_SUBTITLE_TRANSLATE_CLICK = event("ai", "subtitle_translate_click");
    public static final StatEvent CLOUD_AI_ENTRY = event("cloud", "ai_entry");
    public static final StatEvent CLOUD_SUBTITLE_CLICK = event("cloud", "subtitle_click");
    public static final StatEvent CLOUD_SUBTITLE_EXIT = event("cloud", "subtitle_exit");
    public static final StatEvent EVENT_FLOATING_PLAY = event("event", "floating_play");
    public static final StatEvent EXTERNAL_SUBTITLE_SHOW = event("external", "subtitle_show");
    public static final StatEvent FLOAT_AUDIO_CLICK = event("float", "audio_click");
    public static final StatEvent LITTLE_WINDOW_CLICK = event("little", "window_click");
    public static final StatEvent LOCK_CLICK = event("lock", "click");
    public static final StatEvent LONG_PRESS_SPEED_UP = event("long", "press_speed_up");
    public static final StatEvent PRELOAD_RESULT = event("preload", "result");
    public static final StatEvent ROTATE_CLICK = event("rotate", "click");
    public static final StatEvent SOURCE_LANGUAGE_PANEL_SHOW = event("source", "language_panel_show");
    public static final StatEvent SUBTITLE_LANGUAGE_SELECT = event("subtitle", "language_select");
    public static final StatEvent SUBTITLE_PANEL_SHOW = event("subtitle", "panel_show");
    public static final StatEvent SUBTITLE_SETTING_SHOW = event("subtitle", "setting_show");
    public static final StatEvent SUBTITLE_SWITCH_OFF_CLICK = event("subtitle", "switch_off_click");
    public static final StatEvent SUBTITLE_SWITCH_ON_CLICK = event("subtitle", "switch_on_click");
    public static final StatEvent TRANSLATE_LANGUAGE_PANEL_SHOW = event("translate", "language_panel_show");
    public static final StatEvent UNLOCK_CLICK = event("unlock", "click");
    /**
     * A new event needs only a group and an element, since name and spm follow from them; two
     * constants with the same pair would be indistinguishable.
     */
    public static final StatEvent VIDEO_VIEW_SHOWN = event("video", "view_shown");

}
