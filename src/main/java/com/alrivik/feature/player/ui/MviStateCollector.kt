/*
 * Turns view-model effects into a Manipulator callback when playback becomes active.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import kotlinx.coroutines.flow.FlowCollector
import app.clouddrive.video.CloudPlayerItemActions

internal class MviStateCollector(private val manipulator: Manipulator) : FlowCollector<Effect> {
    override suspend fun emit(value: Effect) {
        val state = value
        // Only PlaybackActive calls onPlaybackActive; every other Effect passes through with no
        // action.
        if (state is CloudPlayerItemActions.PlaybackActive) {
            manipulator.onPlaybackActive()
        }
    }
}
