/*
 * Player core states, from init and preload through playing and paused to complete and destroy.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放器内核的播放状态 */
enum class PlayStatus {
    INIT,
    PRELOAD,
    PREPARE,
    WAITING,
    PLAYING,
    PAUSED,
    STOP,
    COMPLETE,
    DESTROY
}
