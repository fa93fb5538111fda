package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate;


/**
 * Switches of the player gestures from the cloud config.
 * The values for which the tree names no remote key stay at their defaults.
 */
public final class GestureOperateConfig {

    private GestureOperateConfig() {
    }

    /** Whether a fling seeks further than the drag itself. */
    public static boolean isFlingSeekEnabled() {
        return false;
    }
}
