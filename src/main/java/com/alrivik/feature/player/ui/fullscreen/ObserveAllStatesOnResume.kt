/*
 * Runs collectAllStates only while resumed, cancelling it on pause and restarting it on every
 * resume.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeAllStatesOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectAllStates()
    }
}
