/*
 * Tracks the audio effect trial's expiry time from the item store while the layout is resumed, and
 * waits on each new time with an expiry action.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

private suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectAudioEffectExpiry() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.state().map {
            it.audioEffectTrialState.expiryTime()
        }.distinctUntilChanged().collectLatest {
            // Equal consecutive times are dropped, and a changed time cancels the pending wait and
            // starts a new one.
            awaitExpiry(it, action = AudioRightExpiredAction(it, this@collectAudioEffectExpiry))
        }
    }
}
