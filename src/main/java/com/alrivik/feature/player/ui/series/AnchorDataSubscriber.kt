/*
 * Watches the item store's anchor play data and passes each new value to AnchorDataCollector; run
 * suspends for as long as the collection lasts.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Subscribe to anchor data flows. */
internal class AnchorDataSubscriber(private val manipulator: SeriesMiniManipulator) {
    suspend fun run() {
        val mapped = manipulator.itemStore.state.map { it.anchorPlayData }
        // Consecutive equal values, compared with equals, are skipped, so the seek bar only sees
        // changes.
        val anchorFlow = mapped.distinctUntilChanged()
        anchorFlow.collect(AnchorDataCollector(manipulator))
    }
}
