/*
 * Renders the manipulator from item-state pairs of show and seeking flags, skipping any pair equal
 * to the previous one.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.combine

internal class ManipulatorStateBlock(
    private val manipulator: FloatingMiniManipulator,
) {
    suspend fun invokeSuspend() {
        // combine emits once both flows have a value, then again on each update.
        combine(
            ShowManipulatorFlow(manipulator.itemStore.stateFlow()),
            SeekingFlow(manipulator.itemStore.stateFlow()),
            ManipulatorCombiner()::combine,
        ).distinctUntilChanged()
            .collect(ManipulatorRenderCollector(manipulator))
    }
}
