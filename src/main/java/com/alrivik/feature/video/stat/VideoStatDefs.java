/*
 * Defines the player's gesture, floating-window, file-risk and loading-guide stat events as static
 * StatEvent constants. Each constant is made once, when the class is loaded, by the private event
 * helper from a group and an element. They all share one page and spm prefix, so callers only pick
 * a constant.
 */
package com.alrivik.feature.video.stat;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat events of the player's gestures, floating window, file-risk block and loading guide.
 */
public final class VideoStatDefs {

    private static final String PAGE = "Page_video_player";
    private static final String SPM_A = "12674040";

    private VideoStatDefs() {
    }

    /**
     * The event name is group and element joined by an underscore, and the spm comes from
     * StrUtil.concat3 with SPM_A. For example, ("rotate", "event") gives the name "rotate_event".
     */
    private static StatEvent event(String group, String element) {
        return StatEvent.ofWithArg(PAGE, group + "_" + element, StrUtil.concat3(SPM_A, group, element), "video");
    }

    public static final StatEvent DOUBLE_TAP_PLAY = event("double", "tap_play");
    public static final StatEvent DRAG_PROGRESS = event("drag", "progress");
    public static final StatEvent ENTER_FLOATING = event("enter", "floating");
    public static final StatEvent EXIT_FLOATING = event("exit", "floating");
    public static final StatEvent FILE_RISK_BLOCK = event("file", "risk_block");
    public static final StatEvent FILE_RISK_EXIT = event("file", "risk_exit");
    public static final StatEvent LOADING_BACK = event("loading", "back");
    public static final StatEvent LOADING_BUY = event("loading", "buy");
    public static final StatEvent LOADING_SVIP = event("loading", "svip");
    public static final StatEvent ROTATE = event("rotate", "event");
    public static final StatEvent SCREEN_SIZE = event("screen", "size");
    public static final StatEvent SINGLE_TAP = event("single", "tap");
    public static final StatEvent TOUCH_LIGHT = event("touch", "light");
    public static final StatEvent TOUCH_VOLUME = event("touch", "volume");
}
