/*
 * Turns play status values into Manipulator callbacks for playback start and long-press end.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStatusCollector(private val manipulator: Manipulator) : FlowCollector<PlayStatus> {
    override suspend fun emit(value: PlayStatus) {
        val status = value
        // PLAYING calls the same onPlaybackActive as MviStateCollector's PlaybackActive effect.
        if (status == PlayStatus.PLAYING) {
            manipulator.onPlaybackActive()
        } else if (status == PlayStatus.COMPLETE && manipulator.isInLongPress()) {
            manipulator.onLongPressEnd()
        }
    }
}
