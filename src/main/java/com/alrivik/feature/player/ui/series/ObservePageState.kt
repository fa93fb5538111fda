/*
 * Passes each change in the item store's series state to a page-state collector while the
 * lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun SeriesMiniManipulator.observePageState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Equal consecutive series states are dropped, so the collector sees only changes.
        itemStore.stateFlow.map { it.seriesState }
            .distinctUntilChanged()
            .collect(SeriesPageStateCollector(this@observePageState))
    }
}
