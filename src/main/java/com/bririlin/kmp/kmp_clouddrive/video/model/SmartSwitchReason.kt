/*
 * Maps smart quality switch reasons to the string the player core reports.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 智能画质切换原因，reason 为内核回传的取值 */
enum class SmartSwitchReason(val reason: String) {
    UserSwitch("user_switch")
}
