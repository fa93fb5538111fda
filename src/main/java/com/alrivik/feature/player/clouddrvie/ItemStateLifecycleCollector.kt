package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Applies the item's transform info to the video view while this layout is RESUMED.
 */
suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectItemStateLifecycle() {
    // Suspends until destroyed; every resume starts a fresh collection of the item state.
    lifecycle.repeatOnLifecycle(state = Lifecycle.State.RESUMED) {
        collectItemStateTransform()
    }
}
