/*
 * Collects item tips only while resumed, restarting collection from scratch after each pause.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeItemTipOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectItemTip()
    }
}
