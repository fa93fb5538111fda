/*
 * Feeds item-store effects to PlaybackEventCollector, restarting collection each time the
 * lifecycle returns to RESUMED and cancelling it below.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun Manipulator.observePlaybackEvents() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.effectFlow().collect(PlaybackEventCollector(this@observePlaybackEvents))
    }
}
