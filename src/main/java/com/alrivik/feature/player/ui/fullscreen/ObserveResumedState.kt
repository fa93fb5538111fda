/*
 * Runs observePageResumed whenever the lifecycle is resumed and cancels it on pause, suspending
 * until destroyed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeResumedState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        observePageResumed()
    }
}
