/*
 * Receives distinct triples of play state, title and an optional cover resource id, and pushes
 * them to the bottom bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class BottomBarControlsCollector(
    private val bottomBarView: FullBottomControls,
    private val manipulator: FullScreenManipulator,
) : FlowCollector<Triple<Boolean, String, Int?>> {
    override suspend fun emit(value: Triple<Boolean, String, Int?>) {
        val (isPlaying, titleText, coverResId) = value
        // A null cover id is passed through unchanged, and the anthology row is recomputed only
        // after the bar update.
        bottomBarView.updatePlayState(isPlaying, titleText, coverResId)
        manipulator.refreshAnthologyRow()
    }
}
