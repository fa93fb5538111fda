/*
 * Watches the item store's showForwardStep flag and feeds it to a ForwardStepCollector, which
 * shows the step view on true.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

/**
 * 监听 ItemStore 状态，触发 ForwardStepView 的步进反馈。
 */
internal suspend fun Manipulator.collectForwardStep() {
    val flow = itemStore.stateFlow().map { it.showForwardStep }
    FlowCollectHelper.collect(flow, ForwardStepCollector(this))
}
