/*
 * Keeps the bottom bar's subtitle label in step with the item store by mapping each state to its
 * subtitle text.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal class BindBottomSubtitleCollector(
    private val manipulator: FullScreenManipulator,
    private val bottomBarView: FullBottomControls,
) {

    suspend operator fun invoke() {
        FlowCollectHelper.collect(
            SubtitleMapFlow(manipulator.itemStore.stateFlow()),
            BottomSubtitleCollector(bottomBarView)
        )
    }
}
