package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * Display switches of the player's video panels.
 */
object VideoSwitchConfig {
    /** Hints use the reworked basic toast (the toast optimisation switch, kept since first read). */
    fun useBasicToast(): Boolean = PlayerGlobalSettings.isVipLimitEnabled()
}
