/*
 * Feeds the bottom bar's buffer progress from the item store, mapping each state to its progress
 * before it reaches the bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal class BindBottomProgressCollector(
    private val manipulator: FullScreenManipulator,
    private val bottomBarView: FullBottomControls,
) {

    suspend operator fun invoke() {
        val map = ProgressMapFlow(manipulator.itemStore.stateFlow())
        FlowCollectHelper.collect(map, BottomProgressCollector(bottomBarView))
    }
}
