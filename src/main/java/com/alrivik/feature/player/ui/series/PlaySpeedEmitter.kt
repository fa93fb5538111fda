/*
 * Writes the current play speed into the bottom bar's speed label. At normal speed the label shows
 * a fixed play-speed string; at any other speed it shows the value formatted by PlaySpeedUtils.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.ui.resource.ResourceUtil

import kotlinx.coroutines.flow.FlowCollector

internal class PlaySpeedEmitter(private val manipulator: SeriesMiniManipulator) : FlowCollector<PlaySpeed> {
    override suspend fun emit(value: PlaySpeed) {
        // Only an exact match with the normal speed value picks the fixed string; every other
        // value, faster or slower, is formatted.
        manipulator.bottomBar.speedText.text = if (PlaySpeedConfig.normalSpeedValue() == value.value) {
            ResourceUtil.getString(R.string.video_play_speed)
        } else {
            PlaySpeedUtils.formatSpeed(value)
        }
    }
}
