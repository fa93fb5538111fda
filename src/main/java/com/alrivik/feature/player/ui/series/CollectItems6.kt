/*
 * Collects the store's items6 into an ItemDataCollector6 for this manipulator, skipping
 * consecutive equal values, and suspends while collecting.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectItems6() {
    itemStore.stateFlow()
        .map { it.items6 }
        .distinctUntilChanged()
        .collect(ItemDataCollector6(this))
}
