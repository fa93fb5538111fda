/*
 * Connects the custom speed slider to the player stores, with each callback reading
 * `speedView.speedUnlocked` and the stores exposed by `speedView.storeManager`. A user-driven
 * preview applies the converted speed by dispatching `PlaySpeedMiddleware`. A settled level only
 * reports the custom speed. Touching a locked level posts the pay dialog effect unless the user is
 * VIP.
 */
package com.alrivik.feature.player.floatmore

import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlaySpeedMiddleware
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import videoquery.VideoQueryReporter
import slider.SpeedChangeListener

internal class SpeedSliderListener(private val speedView: VideoPlaySpeedView) :
    SpeedChangeListener {
    /**
     * Only reports the chosen speed; the speed is applied in `onSpeedPreview`, and a locked panel
     * reports nothing.
     */
    override fun onSpeedChanged(level: Int) {
        if (speedView.speedUnlocked) {
            val speed = PlaySpeedUtils.toPlaySpeed(level)
            // The statistics holder is created when the panel is shown
            speedView.speedStatData!!
            val storeManager = speedView.storeManager
            VideoQueryReporter.reportCustomSpeed(fromStores(storeManager.pageStore, storeManager.itemStoresFlow.value), speed)
        }
    }

    override fun onSpeedLocked(level: Int) {
        // The dialog appears only when the panel is locked and the user is not VIP; if no item
        // store is loaded, the safe call drops the effect.
        if (!speedView.speedUnlocked && !VideoServiceDelegate.instance.isVip()) {
            speedView.storeManager.itemStoresFlow.value?.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
        }
    }

    override fun onSpeedPreview(level: Int, isUser: Boolean) {
        // Previews with `isUser` false are ignored, so only user input changes the playback speed
        // here.
        if (isUser && speedView.speedUnlocked) {
            val speed = PlaySpeedUtils.toPlaySpeed(level)
            val storeManager = speedView.storeManager
            storeManager.itemStoresFlow.value?.dispatch(PlaySpeedMiddleware(storeManager.pageStore, PlaySpeedInfo(speed)))
        }
    }
}
