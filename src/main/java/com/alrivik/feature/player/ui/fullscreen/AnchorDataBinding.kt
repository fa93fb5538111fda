/*
 * Feeds the anchor play data from the item store's state into an AnchorDataCollector, which may
 * pass it to the full-screen seek bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

suspend fun bindAnchorData(
    manipulator: FullScreenManipulator,
    bottomBarView: FullBottomControls,
) {
    FlowCollectHelper.collectFlow(
        manipulator.itemStore.stateFlow
            .map { it.anchorPlayData },
        AnchorDataCollector(manipulator, bottomBarView),
    )
}
