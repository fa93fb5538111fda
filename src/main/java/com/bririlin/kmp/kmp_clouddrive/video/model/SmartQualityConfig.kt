/*
 * Holds the smart-quality settings and joins them into one parameter string: cms goes in as-is
 * with no separator before it, then mobile_prefer_mode and initial_play_speed follow, each
 * prefixed with "&".
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import dimen.DimenUtils

data class SmartQualityConfig(
    val cms: String,
    val mobilePreferMode: MobilePreferMode,
    val playSpeed: Float = 1.0f
) {
    // Rounds to one decimal place, e.g. 1.25 -> "1.3"
    private fun Float.formatOneDecimal(): String {
        // Dividing by 10.0 gives a Double, so whole speeds print with a trailing ".0", e.g. 2.0f
        // becomes "2.0".
        val rounded = DimenUtils.roundToInt(this * 10) / 10.0
        return rounded.toString()
    }

    fun toApolloString(): String {
        val params = buildString {
            append(cms)
            append("&mobile_prefer_mode=${mobilePreferMode.value}")
            append("&initial_play_speed=${playSpeed.formatOneDecimal()}")
        }
        return params
    }
}
