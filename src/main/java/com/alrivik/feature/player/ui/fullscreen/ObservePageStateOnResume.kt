/*
 * Collects page state only while resumed, so tips stop reaching keyEventHandler while paused.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observePageStateOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectPageState()
    }
}
