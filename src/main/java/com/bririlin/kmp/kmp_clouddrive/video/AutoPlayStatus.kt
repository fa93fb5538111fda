/*
 * Models auto-play as disabled, stop after the current video, or a countdown holding total and
 * remaining milliseconds.
 */
package com.bririlin.kmp.kmp_clouddrive.video

sealed class AutoPlayStatus {
    data class CountDown(
        val countdownTimeMs: Long,    // 倒计时总时长
        val timeRemainMs: Long,       // 剩余时间
        val isCustom: Boolean,        // 是否是自定义时长
    ) : AutoPlayStatus()

    // 不开启自动播放
    data object NotEnable : AutoPlayStatus()
    // 播完当前视频
    data object FinishCurrent : AutoPlayStatus()
}
