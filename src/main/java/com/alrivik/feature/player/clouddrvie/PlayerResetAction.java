/*
 * Function0 callback that posts the Reset video event as an effect through the player's video
 * controller and returns Unit. It holds the player itself, not a layout.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 向播放器发送重置事件的回调类
 */
public final class PlayerResetAction implements Function0 {
    public final CDMediaPlayer player;

    public PlayerResetAction(final CDMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final Object invoke() {
        this.player.videoController.postEffect(VideoEvent.Reset.INSTANCE);
        return Unit.INSTANCE;
    }
}
