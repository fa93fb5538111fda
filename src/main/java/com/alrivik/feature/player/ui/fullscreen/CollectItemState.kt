/*
 * Passes each item tip state from itemStore's single-state mapping to keyEventHandler through
 * FlowCollectHelper.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun FullScreenManipulator.collectItemState() {
    FlowCollectHelper.collectFlow(
        itemStore
            .flow()
            .mapItemStateSingle()
    ) { state ->
        keyEventHandler.handleItemTipsStateChanged(state)
    }
}
