/*
 * Feeds item store state through ItemStateFlow into a collector bound to this manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

suspend fun FullScreenManipulator.collectItemState() {
    // Unlike the other jobs, this collection is not tied to a lifecycle state.
    FlowCollectHelper.collect(
        ItemStateFlow(itemStore.stateFlow()),
        ItemStateCollector(this)
    )
}
