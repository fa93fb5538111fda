package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import com.uc.sdk.cms.CMSService;

/** Switches of the player gestures from the cloud config. */
public final class GestureOperateConfig {

    private GestureOperateConfig() {
    }

    /** Whether a fling seeks further than the drag itself. */
    public static boolean isFlingSeekEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig("video_gesture_fling_seek_enable", "0"));
    }
}
