/*
 * Passes buffer progress to the bottom bar with a flag saying whether progress is known.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowCollector

internal class BottomProgressCollector(
    private val bottomBarView: FullBottomControls
) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        if (value != null) {
            bottomBarView.onBufferProgress(value, true)
        } else {
            bottomBarView.onBufferProgress(0, false)
        }
    }
}
