package com.bririlin.kmp.kmp_clouddrive.video.util


/**
 * Experiment switches of the cloud player, read from the CMS once per process.
 * The values for which the tree names no remote key stay at their defaults.
 */
object CloudPlayerAbConfig {

    private val ignorePlaySpeedPermission by lazy {
        false
    }

    private val newAutoNextTips by lazy {
        false
    }

    private val resetLayerOnSwitch by lazy {
        false
    }

    private val autoPlayRecommend by lazy {
        false
    }

    /** Play speeds are offered without checking the speed permission. */
    fun ignorePlaySpeedPermission(): Boolean = ignorePlaySpeedPermission

    /** The reworked "next episode" tips. */
    fun isNewAutoNextTipsEnabled(): Boolean = newAutoNextTips

    /** Layers are reset when the player switches to another video. */
    fun isResetLayerOnSwitchEnabled(): Boolean = resetLayerOnSwitch

    /** A finished video goes on to a recommended one. */
    fun isAutoPlayRecommendEnabled(): Boolean = autoPlayRecommend
}
