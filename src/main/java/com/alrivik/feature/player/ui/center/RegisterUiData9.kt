/*
 * Runs registerUiData9Body while resumed, cancelling it on pause and restarting it on resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun CenterViewManipulator.registerUiData9() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        registerUiData9Body()
    }
}
