/*
 * Collects control-bar data for this manipulator only while its lifecycle is resumed, and restarts
 * collection on every resume.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun BottomLeftOverlayManipulator.registerUIDataControlBar() {
    // Suspends until the lifecycle is destroyed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        BottomLeftOverlayRegister.collectControlBarData(this@registerUIDataControlBar)
    }
}
