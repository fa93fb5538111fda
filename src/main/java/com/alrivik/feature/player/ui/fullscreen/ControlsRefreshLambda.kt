/*
 * Drives the quality-entry refresh from changes in the item state.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged

internal class ControlsRefreshLambda(
    private val manipulator: FullScreenManipulator
) {
    suspend operator fun invoke() {
        // distinctUntilChanged drops a triple equal to the one before it, so state updates that
        // leave all three fields unchanged cause no refresh.
        ControlsRefreshMapFlow(manipulator.itemStore.stateFlow())
            .distinctUntilChanged().collect(ControlsRefreshCollector(manipulator))
    }
}
