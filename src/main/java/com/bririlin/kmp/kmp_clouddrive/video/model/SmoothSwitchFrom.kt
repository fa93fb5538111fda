/*
 * Who started a smooth resolution switch; DOWNLOAD_REPLACE is the only silent source.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** 丝滑切换清晰度的发起方，silent 的切换失败时不提示用户 */
enum class SmoothSwitchFrom(val silent: Boolean) {
    USER(false),
    DOWNLOAD_REPLACE(true)
}
