/*
 * Collects status bar state only while at least STARTED, restarting on each start and returning
 * once destroyed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeStatusBarState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectStatusBarState()
    }
}
