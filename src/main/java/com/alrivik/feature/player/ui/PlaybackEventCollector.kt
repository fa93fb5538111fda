/*
 * Watches item-store effects and hides the manipulator's controls only when a
 * PlayerIntent.HideBgPlayGuide effect arrives, ignoring every other effect.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackEventCollector(
    private val manipulator: Manipulator
) : FlowCollector<Effect> {

    override suspend fun emit(value: Effect) {
        if (value is PlayerIntent.HideBgPlayGuide) {
            manipulator.hideManipulator()
        }
    }
}
