/*
 * Runs collectLayoutState for the player each time the layout's lifecycle reaches RESUMED, and
 * cancels it when the lifecycle falls below that state.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.coroutineScope

internal suspend fun MediaPlayerItemLayout.collectPlayerStateLifecycle(player: CDMediaPlayer) =
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Any coroutine launched in this scope ends together with it.
        coroutineScope {
            collectLayoutState(player)
        }
    }
