/*
 * Flow collector that calls statAudioTrackEntry on the manipulator for every list it receives,
 * ignoring the list's contents.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import kotlinx.coroutines.flow.FlowCollector

internal class AudioTrackCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<List<AudioTrackInfo>> {
    override suspend fun emit(value: List<AudioTrackInfo>) {
        manipulator.statAudioTrackEntry()
    }
}
