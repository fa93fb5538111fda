/*
 * Playback acceleration states, from cloud speed-up and trial through cached to local.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 播放加速状态 */
enum class SpeedUpStatus {
    INIT,
    SPEED_UP_BY_CLOUD,
    EXP_ING,
    EXP_FINISHED,
    SVIP_SPEED_ING,
    CACHE_COMPLETED,
    LOCAL
}
