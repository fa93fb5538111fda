/*
 * Turns each emitted play speed into the speed label on the series mini player's bottom bar.
 * Normal speed shows a fixed resource string, and any other speed shows the text from
 * PlaySpeedUtils.formatSpeed.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.video.player.PlaybackSpeed
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class PlaySpeedCollector(
    private val manipulator: SeriesMiniManipulator,
) : FlowCollector<PlaySpeed> {
    override suspend fun emit(value: PlaySpeed) {
        // Only an exact equality with SPEED_1's speed counts as normal, so a value that differs
        // even slightly is shown as formatted text.
        val speedText = if (PlaybackSpeed.SPEED_1.speed == value.value) {
            ResourceUtil.getString(R.string.video_play_speed)
        } else {
            PlaySpeedUtils.formatSpeed(value)
        }
        manipulator.bottomBar.speedText.text = speedText
    }
}
