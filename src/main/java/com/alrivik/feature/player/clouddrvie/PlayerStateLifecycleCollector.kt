package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [block] with the owning player every time this layout reaches RESUMED,
 * and cancels it when the layout drops below that state.
 */
suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectPlayerStateLifecycle(
    player: CDMediaPlayer,
    block: suspend CDMediaPlayer.MediaPlayerItemLayout.(player: CDMediaPlayer) -> Unit
) {
    // Suspends until the layout is destroyed; each resume restarts block from scratch, so state
    // kept inside block is lost on pause.
    lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
        block(player)
    }
}
