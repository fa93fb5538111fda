package com.alrivik.feature.player.ui.bottomoverlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// While resumed, follows the item state and renders the control bar visibility.
suspend fun BottomLeftOverlayManipulator.registerUIDataCollect() {
    // The collection is cancelled whenever the lifecycle drops below RESUMED and restarts on each
    // resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (itemStore.stateFlow.map { it.isControlBarVisible }).distinctUntilChanged()
            .collect { renderControlBarVisibility(it) }
    }
}
