/*
 * Passes the item store's state through mapItemState1 and hands the result, via FlowCollectHelper,
 * to an ItemStateCollector1 built on the same store.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

internal suspend fun itemStateLoop1(store: Store<CloudPlayerItemState>) {
    FlowCollectHelper.collectFlow(
        store.state
            .mapItemState1(),
        ItemStateCollector1(store)
    )
}
