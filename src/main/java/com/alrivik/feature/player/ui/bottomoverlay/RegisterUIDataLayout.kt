/*
 * Renders the bottom overlay layout while resumed, built from the page store's display status,
 * screen orientation and anthology-entry flag plus the latest insets.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun BottomLeftOverlayManipulator.registerUIDataLayout() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // The first layout waits for both a page value and an insets value, and insets must be
        // non-null there or the !! throws.
        pageStore.stateFlow()
            .map {
                // Packing the three fields lets the next distinctUntilChanged skip page updates
                // that leave all three unchanged. The second one skips repeat layouts.
                Triple(
                    it.displayStatus,
                    it.screenOrientation,
                    it.playTabListState.showAnthologyEntry
                )
            }
            .distinctUntilChanged()
            .combine(insetsFlow) { pageState, insets ->
                createLayoutState(
                    pageState.first,
                    pageState.second,
                    insets!!,
                    pageState.third
                )
            }
            .distinctUntilChanged()
            .collect { layout ->
                renderLayout(layout)
            }
    }
}
