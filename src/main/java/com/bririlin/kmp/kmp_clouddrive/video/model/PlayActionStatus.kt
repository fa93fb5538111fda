/*
 * Commands sent to the player, from play and pause through hiding the surface to destroy.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 对播放器发起的播放动作 */
enum class PlayActionStatus {
    PLAY,
    PAUSE,
    STOP,
    RETRY,
    REPLAY,
    PLAY_FINISH,
    HIDE_SURFACE,
    RESUME_SURFACE,
    DESTROY
}
