/*
 * Binds each emitted PlaySpeed to the manipulator's bottom-bar speed button, setting its text,
 * highlight and visibility. Only the speed arrives as the value; highlight and visibility also
 * read the item store's current state at emit time, so they reflect whatever projection and speed
 * info hold then. When the speed button is null, the text and visibility writes are skipped.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.core.view.isVisible
import app.clouddrive.video.CacheKeyHelper
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus
import com.alrivik.feature.player.ui.playspeed.PlaySpeedHelper
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector
import textstyle.TextStyleHelper

internal class PlaySpeedCollector(private val manipulator: FullScreenManipulator) : FlowCollector<PlaySpeed> {

    /**
     * The button is looked up through the manipulator on every emit rather than held, so each
     * update goes to the current view.
     */
    override suspend fun emit(value: PlaySpeed) {
        manipulator.bottomBarView.playSpeed?.text =
            if (PlaySpeedConfig.instance.defaultSpeedValue() == value.value) {
                ResourceUtil.getString(R.string.video_play_speed)
            } else {
                value.valueShort
            }
        TextStyleHelper.setHighlighted(
            manipulator.bottomBarView.playSpeed,
            PlaySpeedHelper.isEnabled()
                    && CacheKeyHelper.instance.isHighlightEnabled()
                    && (PlaySpeedHelper.supports(value)
                    || manipulator.itemStore.stateFlow().value.playSpeedInfo.isSlide())
        )
        // 非投屏且投屏状态不为 Idle 时隐藏倍速入口
        manipulator.bottomBarView.playSpeed?.isVisible =
            (manipulator.itemStore.stateFlow().value.projection.isProjection()
                    || manipulator.itemStore.stateFlow().value.projection.status == ProjectionStatus.Idle)
                    && CacheKeyHelper.instance.getBoolean("rw.global.play_speed_enable")
    }
}
