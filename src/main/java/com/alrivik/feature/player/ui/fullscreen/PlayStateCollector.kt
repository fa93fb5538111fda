/*
 * Sets the play button's state from the play status: false for PLAYING and true for every other
 * status.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import kotlinx.coroutines.flow.FlowCollector

internal class PlayStateCollector(
    private val controls: FullBottomControls
) : FlowCollector<PlayStatus> {
    override suspend fun emit(value: PlayStatus) {
        when(value) {
            // When getPlayButton returns null, the update is skipped.
            PlayStatus.PLAYING
                -> controls.getPlayButton()?.setPlayState(false)
            else -> controls.getPlayButton()?.setPlayState(true)
        }
    }
}
