/*
 * Converts a switch source to the string used in stats.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

fun SmartQualityStatus.SwitchFrom.toStatStr(): String = when (this) {
    SmartQualityStatus.SwitchFrom.CreatePlay -> "create_play"
    SmartQualityStatus.SwitchFrom.PageInherit -> "page_inherit"
    // Both smooth-failure sources report as smooth_fail, so stats don't separate the silent case.
    SmartQualityStatus.SwitchFrom.SmoothFail,
    SmartQualityStatus.SwitchFrom.SmoothFailSilent -> "smooth_fail"
    SmartQualityStatus.SwitchFrom.Common -> "common"
}
