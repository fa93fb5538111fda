/*
 * Keeps the play button in step with the item state's play status, acting only when that status
 * changes.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged

internal class PlayStateLambda(
    private val manipulator: FullScreenManipulator,
    private val controls: FullBottomControls
) {
    suspend operator fun invoke() {
        // distinctUntilChanged keeps repeated statuses from applying the same button state again.
        PlayStatusMapFlow(manipulator.itemStore.stateFlow())
            .distinctUntilChanged().collect(PlayStateCollector(controls))
    }
}
