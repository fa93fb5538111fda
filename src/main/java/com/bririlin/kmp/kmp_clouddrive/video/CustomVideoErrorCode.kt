package com.bririlin.kmp.kmp_clouddrive.video

/** 客户端自定义的播放错误码 */
enum class CustomVideoErrorCode(val code: Int) {
    /** 播放信息里没有默认清晰度的播放地址 */
    VIDEO_NO_DEFAULT_URL_PLAY(-10001)
}
