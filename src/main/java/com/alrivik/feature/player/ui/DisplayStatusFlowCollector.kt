/*
 * Maps each page state to its display status and hands that stream to a DisplayStatusCollector
 * built around this Manipulator, suspending inside FlowCollectHelper.collect.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

/**
 * 收集播放器的展示状态流，驱动不同模式下的 Manipulator 显隐。
 */
internal suspend fun Manipulator.collectDisplayStatus() {
    val flow = pageStore.stateFlow().map { it.displayStatus }
    FlowCollectHelper.collect(flow, DisplayStatusCollector(this))
}
