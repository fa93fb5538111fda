/*
 * Passes each item tip state from itemStore's alternate mapping to keyEventHandler, along the same
 * path as collectItemState.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun FullScreenManipulator.collectItemStateAlt() {
    FlowCollectHelper.collectFlow(
        itemStore
            .flow()
            .mapItemStateAlt()
    ) { state ->
        keyEventHandler.handleItemTipsStateChanged(state)
    }
}
