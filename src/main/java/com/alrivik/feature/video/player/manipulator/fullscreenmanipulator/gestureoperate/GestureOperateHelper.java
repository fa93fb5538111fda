package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;

import appconfig.AppConfig;

/** Whether the user allows seeking by gestures on the player. */
public final class GestureOperateHelper {

    public static final String KEY_GESTURE_ENABLE = "video_gesture_seek_enable";

    private GestureOperateHelper() {
    }

    public static boolean isGestureEnabled() {
        return AppConfig.getInstance().getBoolean(KEY_GESTURE_ENABLE, true);
    }
}
