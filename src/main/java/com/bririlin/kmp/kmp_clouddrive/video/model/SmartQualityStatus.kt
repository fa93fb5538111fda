/*
 * Smart quality is either off, or on with an enable stage, an optional switch source and a pending
 * start time.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

sealed class SmartQualityStatus {
    data object NotEnabled : SmartQualityStatus()
    /**
     * Defaults: IDLE, no source, zero start time.
     */
    data class Enabled(
        val status: EnableStatus = EnableStatus.IDLE,
        val switchFrom: SwitchFrom? = null,
        val pendingStartTime: Long = 0L,
    ) : SmartQualityStatus()

    enum class EnableStatus {
        IDLE,
        PENDING,
        ENABLED,
    }

    enum class SwitchFrom {
        CreatePlay,
        PageInherit,
        SmoothFail,
        // 丝滑切换失败（静默，不提示）
        SmoothFailSilent,
        Common,
    }
}
