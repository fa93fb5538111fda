package com.bririlin.kmp.kmp_clouddrive.video.model

/** 系统发起 seek 的原因 */
enum class SystemSeekType {
    AI_HIGHLIGHT,
    RESOLUTION_TRIAL_SWITCH
}
