/*
 * Collects subtitle panel status only while resumed, so a pause cancels collection and the next
 * resume restarts it.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FullScreenManipulator.observeSubtitlePanelStatus() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectSubtitlePanelStatus()
    }
}
