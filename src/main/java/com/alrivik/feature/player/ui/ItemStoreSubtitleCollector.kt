/*
 * Maps item store state to its screenOrientation and passes that stream to an
 * ItemStoreSubtitleCollector for this Manipulator.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

/**
 * 收集 ItemStore 的状态变化。
 */
internal suspend fun Manipulator.collectItemStoreSubtitle() {
    val flow = itemStore.stateFlow().map { it.screenOrientation }
    FlowCollectHelper.collect(flow, ItemStoreSubtitleCollector(this))
}
