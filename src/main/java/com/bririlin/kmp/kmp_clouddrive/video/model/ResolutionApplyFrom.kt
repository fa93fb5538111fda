/*
 * Records how the current resolution was chosen: by default, by a switch, or by a trial switch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 当前清晰度的来源 */
enum class ResolutionApplyFrom {
    Default,
    SWITCH,
    TRAIL_SWITCH
}
