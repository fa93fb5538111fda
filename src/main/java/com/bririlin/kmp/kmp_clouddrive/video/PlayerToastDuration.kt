package com.bririlin.kmp.kmp_clouddrive.video

/** 播放器 toast 的展示时长 */
enum class PlayerToastDuration {
    SHORT,
    LONG
}
