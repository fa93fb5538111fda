/*
 * Runs registerUiData7Body while resumed, cancelling it on pause and restarting it on resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CenterViewManipulator.registerUiData7() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        registerUiData7Body()
    }
}
