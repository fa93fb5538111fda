package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.delay

class StartProgressTimerBlock(
    private val layout: MediaPlayerItemLayout
) {
    // Refreshes the progress at a fixed interval until the coroutine is cancelled.
    suspend fun run() {
        // The loop has no exit of its own. It stops only when delay observes cancellation, so
        // callers must cancel the coroutine.
        while (true) {
            layout.updateProgress()
            delay(layout.PLAYER_PROGRESS_UPDATE_DELAY_IN_MS)
        }
    }
}
