package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// Collects the item store's side effects while the lifecycle is resumed.
suspend fun FullScreenManipulator.observeEffects() {
    // Collection is cancelled below RESUMED and restarts with a fresh collector on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.observeEffect().collect(
            FullScreenManipulatorEventCollector(this@observeEffects)
        )
    }
}
