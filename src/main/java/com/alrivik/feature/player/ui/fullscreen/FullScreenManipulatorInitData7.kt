/*
 * Refreshes the bottom bar whenever the item store emits while resumed.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.initData7() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // The mapped value is ignored, and map does not drop repeats, so any item store change
        // triggers a refresh.
        collectFlow(itemStore.stateFlow().map { it.bottomBarState }) { _: Int ->
            refreshBottomBarState()
        }
    }
}
