/*
 * Pushes play progress, buffered position, total duration and current page into the bottom
 * controls whenever the item or page state changes.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class PlaybackStateLambda(
    private val manipulator: FullScreenManipulator,
    private val controls: FullBottomControls
) {
    suspend operator fun invoke() {
        combine(
            manipulator.itemStore.stateFlow().map { it },
            manipulator.pageStore.stateFlow().map { it }
        ) { item, page -> item to page }.distinctUntilChanged().collect {
                controls.updatePlayProgress(it.first.playSecond)
                controls.updateBufferProgress(it.first.bufferedSecond)
                controls.updateTotalDuration(it.first.totalSecond)
                // The page state's first and second values go to updateCurrentPage in that order.
                controls.updateCurrentPage(it.second.first, it.second.second)
        }
    }
}
