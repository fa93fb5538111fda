/*
 * Drives manipulator rendering from item state by combining its show and seeking projections into
 * deduplicated pairs.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Re-renders the manipulator whenever the item's show/seeking pair changes.
 */
internal class ManipulatorRenderRefresher(
    private val manipulator: SeriesMiniManipulator,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // combine waits for a first value from both flows, and distinctUntilChanged compares pairs
        // by value, so receiving (true, false) twice in a row renders only once.
        combine(
            ShowManipulatorFlow(manipulator.itemStore.itemStateFlow()),
            SeekingFlow(manipulator.itemStore.itemStateFlow()),
        ) { show, seeking ->
            show to seeking
        }.distinctUntilChanged()
            .collect(ManipulatorRenderCollector(manipulator))
    }
}
