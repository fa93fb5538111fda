/*
 * Copies each item tip emitted from itemStore into uiStore's drawerTip through a transactIfNeed
 * call.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun FullScreenManipulator.collectItemTip() {
    FlowCollectHelper.collectFlow(
        itemStore
            .flow()
            .mapItemTip()
    ) { tip ->
        uiStore.transactIfNeed { drawerTip = tip }
    }
}
