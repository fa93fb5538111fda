/*
 * Holds the player's named stat events as constants, each built once when the class loads by
 * event() from a group and an element. The event name is the group and element joined by an
 * underscore, e.g. RESOLUTION_ITEM_CLICK is "resolution_item_click". VideoStatHelper2 uses the
 * same page, spm prefix and "video" argument, so events from both classes have one form.
 */
package com.alrivik.feature.video.stat;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat events of the video player: panels, clicks, tips and share.
 */
public final class VideoStatKeys {

    /**
     * PAGE and SPM_A are compile-time constants, so they are already set when the static event
     * fields below call event().
     */
    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    private VideoStatKeys() {
    }

    /** An event named after the key, with the spm built from the page and the key's parts. */
    private static StatEvent event(String group, String element) {
        // The spm joins the fixed prefix, the group and the element.
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "video");
    }

    public static final StatEvent AI_RESOLUTION_EXP_FINISH_CLICK = event("ai", "resolution_exp_finish_click");
    public static final StatEvent AUDIO_TRACK_PANEL_SHOW = event("audio", "track_panel_show");
    public static final StatEvent BUFFER_STRONG_TIPS_SHOW = event("buffer", "strong_tips_show");
    public static final StatEvent C1 = event("c1", "event");
    public static final StatEvent CLOUD_DISCOUNT_GUIDE = event("cloud", "discount_guide");
    public static final StatEvent D1 = event("d1", "event");
    public static final StatEvent FLOATING_AUDIO_CLICK = event("floating", "audio_click");
    public static final StatEvent FLOATING_AUDIO_TIPS_SHOW = event("floating", "audio_tips_show");
    public static final StatEvent LOADING_SAVE_CLOUD_CLICK = event("loading", "save_cloud_click");
    /**
     * The group is "long" and the element carries the rest, so the name is "long_press_forward".
     * LONG_PRESS_SPEED shares the group.
     */
    public static final StatEvent LONG_PRESS_FORWARD = event("long", "press_forward");
    public static final StatEvent LONG_PRESS_SPEED = event("long", "press_speed");
    public static final StatEvent RESOLUTION_CLICK = event("resolution", "click");
    public static final StatEvent RESOLUTION_ITEM_CLICK = event("resolution", "item_click");
    public static final StatEvent RESOLUTION_PANEL_ACTION = event("resolution", "panel_action");
    public static final StatEvent RESOLUTION_PANEL_EXPOSE = event("resolution", "panel_expose");
    public static final StatEvent ROTATE_SCREEN = event("rotate", "screen");
    public static final StatEvent SAVE_DIALOG_DISMISS = event("save", "dialog_dismiss");
    public static final StatEvent SHARE_CLICK = event("share", "click");
    public static final StatEvent SUPER_TOOL_BAR_SHOW = event("super", "tool_bar_show");
    public static final StatEvent VIDEO_SHARE = event("video", "share");
    /**
     * Despite its lower-case name, this is built like the others: "resolution_tip_click".
     */
    public static final StatEvent resolutionTipClick = event("resolution", "tip_click");

}
