/*
 * Describes the smart-quality playback state as an enable status plus the available and selected
 * streams, and derives from the status whether it is enabled or selected and how long it has been
 * pending.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.base.utils.Clock2

data class SmartQualityState(
    val status: SmartQualityStatus = SmartQualityStatus.NotEnabled,
    val streamList: List<SmartStream> = emptyList(),
    val selected: SmartSelectedStream? = null
) {
    /**
     * Compares only the enable state, so an Enabled status that is still PENDING counts as enabled but not
     * selected.
     */
    val isSelected: Boolean get() = (status as? SmartQualityStatus.Enabled)?.status ==
        SmartQualityStatus.EnableStatus.ENABLED
    
    val isEnabled: Boolean get() = status is SmartQualityStatus.Enabled

    /**
     * Returns 0 unless the status is Enabled, PENDING and has a positive start time; for example,
     * a start of 1000 with the clock at 1500 gives 500.
     */
    val pendingCostTime: Long
        get() {
            val enabled = status as? SmartQualityStatus.Enabled
            return if (enabled != null && enabled.status == SmartQualityStatus.EnableStatus.PENDING &&
                enabled.pendingStartTime > 0) {
                Clock2.get().currentTimeMillis() - enabled.pendingStartTime
            } else 0L
        }

    companion object {
        val DEFAULT_RESOLUTION = Resolution(
            name = "smart",
            displayTitle = "智能",
            displayDesc = "自动选择清晰度",
        )

        /**
         * This is simply the all-default state: NotEnabled, with no streams and no selection.
         */
        val NOT_ENABLE_QUALITY = SmartQualityState()
    }
}
