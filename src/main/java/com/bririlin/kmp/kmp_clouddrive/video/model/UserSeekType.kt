package com.bririlin.kmp.kmp_clouddrive.video.model

/** 用户发起 seek 的入口 */
enum class UserSeekType {
    SCREEN_GESTURE,
    NOTIFICATION,
    SERIES_BRIDGE
}
