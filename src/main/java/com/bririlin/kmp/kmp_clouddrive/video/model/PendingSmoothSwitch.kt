package com.bririlin.kmp.kmp_clouddrive.video.model

/** 丝滑切换清晰度的中间态：目标清晰度与发起方 */
data class PendingSmoothSwitch(
    val target: Resolution,
    val from: SmoothSwitchFrom,
)
