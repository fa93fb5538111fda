/*
 * Collects every item-store effect into a new ItemEventCollector bound to that same store.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

internal suspend fun itemEventLoop(store: Store<CloudPlayerItemState>) {
    store.effectsFlow.collect(ItemEventCollector(store))
}
