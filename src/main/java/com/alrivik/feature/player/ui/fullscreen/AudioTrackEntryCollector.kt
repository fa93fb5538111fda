/*
 * Bridges a flow of audio-track list and plugin-flag pairs to the full-screen manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AudioTrackEntryCollector(
    private val manipulator: FullScreenManipulator,
) : FlowCollector<Pair<List<AudioTrackInfo>, Boolean>> {
    override suspend fun emit(value: Pair<List<AudioTrackInfo>, Boolean>) {
        // The pair is not passed on; only the arrival of a value triggers this render.
        manipulator.renderAudioTrackEntry()
    }
}
