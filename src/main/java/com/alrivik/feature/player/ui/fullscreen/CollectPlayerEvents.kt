package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Suspending extension that collects player effects and routes them to the manipulator.
 */
internal suspend fun FullScreenManipulator.collectPlayerEvents() {
    // Collection runs only while RESUMED. It is cancelled on pause and restarted with a fresh
    // PlayerEventCollector on resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        with(itemStore) {
            effectFlow().collect(PlayerEventCollector(this@collectPlayerEvents))
        }
    }
}
