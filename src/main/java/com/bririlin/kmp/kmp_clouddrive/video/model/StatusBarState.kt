package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 状态栏数据结构
 */
data class StatusBarState(
    val battery: Int?,
    val time: String?,
    val isCharging: Boolean?,
    val isPowerSaveMode: Boolean?,
)
