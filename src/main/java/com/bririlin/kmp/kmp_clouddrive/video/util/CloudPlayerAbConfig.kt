package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.getCMSService

/**
 * Experiment switches of the cloud player, read from the CMS once per process.
 */
object CloudPlayerAbConfig {

    private val ignorePlaySpeedPermission by lazy {
        getCMSService().getParamBoolean("cms_cd_player_ignore_play_speed_permission", false)
    }

    private val newAutoNextTips by lazy {
        getCMSService().getParamBoolean("cms_cd_player_new_auto_next_tips_enable", false)
    }

    private val resetLayerOnSwitch by lazy {
        getCMSService().getParamBoolean("cms_cd_player_reset_layer_on_switch_enable", false)
    }

    /** Play speeds are offered without checking the speed permission. */
    fun ignorePlaySpeedPermission(): Boolean = ignorePlaySpeedPermission

    /** The reworked "next episode" tips. */
    fun isNewAutoNextTipsEnabled(): Boolean = newAutoNextTips

    /** Layers are reset when the player switches to another video. */
    fun isResetLayerOnSwitchEnabled(): Boolean = resetLayerOnSwitch
}
