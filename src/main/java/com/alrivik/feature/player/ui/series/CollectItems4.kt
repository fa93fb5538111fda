/*
 * Collects the store's items4 into an ItemDataCollector4 for this manipulator, skipping
 * consecutive equal values, and suspends while collecting.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectItems4() {
    itemStore.stateFlow()
        .map { it.items4 }
        .distinctUntilChanged()
        .collect(ItemDataCollector4(this))
}
