/*
 * Feeds play status values mapped from one item store's state into a PlayStatusCollector built for
 * that same store.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 监听 item state 的映射结果，交给 [PlayStatusCollector] 处理。
 */
suspend fun playStatusBlock(store: Store<CloudPlayerItemState>) {
    playStatusMapFlow(store.stateFlow).collectFlow(PlayStatusCollector(store))
}
