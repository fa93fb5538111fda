/*
 * Keeps the full-screen bottom bar's play-speed button in step with the item store's playback
 * speed while the lifecycle is at least RESUMED. Each emission rewrites the button's label,
 * highlight and visibility; collection is cancelled when the lifecycle drops below RESUMED and
 * started again on return.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.clouddrive.video.CacheKeyHelper
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus
import com.alrivik.feature.player.ui.playspeed.PlaySpeedHelper
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.map
import textstyle.TextStyleHelper

internal suspend fun FullScreenManipulator.initData21() {
    // Suspends the caller until the lifecycle is destroyed, so this must be launched in its own
    // coroutine.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Map does not drop repeated speeds, so every new store state reruns this block.
        itemStore.stateFlow().map { it.playbackState.playSpeed }.collect {
            bottomBarView.playSpeed?.text =
                if (PlaySpeedConfig.instance.defaultSpeedValue() == it.value) {
                    ResourceUtil.getString(R.string.video_play_speed)
                } else {
                    it.valueShort
                }
            // Highlighting needs the feature enabled and highlighting allowed, plus either a
            // supported speed or slide-mode speed info.
            TextStyleHelper.setHighlighted(
                bottomBarView.playSpeed,
                PlaySpeedHelper.isEnabled()
                        && CacheKeyHelper.instance.isHighlightEnabled()
                        && (PlaySpeedHelper.supports(it)
                        || itemStore.stateFlow().value.playSpeedInfo.isSlide())
            )
            // 非投屏且投屏状态不为 Idle 时隐藏倍速入口
            bottomBarView.playSpeed?.isVisible =
                (itemStore.stateFlow().value.projection.isProjection()
                        || itemStore.stateFlow().value.projection.status == ProjectionStatus.Idle)
                        && CacheKeyHelper.instance.getBoolean("rw.global.play_speed_enable")
        }
    }
}
