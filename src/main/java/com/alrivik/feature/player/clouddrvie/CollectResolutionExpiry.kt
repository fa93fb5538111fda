/*
 * Tracks the resolution trial's expiry time from the item store while the layout is resumed, and
 * waits on each new time with an expiry action.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

private suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectResolutionExpiry() {
    // Collection is cancelled when the layout drops below resumed, and starts again on each
    // resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.state().map {
            it.resolutionTrialState.expiryTime()
        }.distinctUntilChanged().collectLatest {
            awaitExpiry(it, action = AudioRightExpiredAction(it, this@collectResolutionExpiry))
        }
    }
}
