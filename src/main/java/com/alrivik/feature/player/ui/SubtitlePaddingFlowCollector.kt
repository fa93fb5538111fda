/*
 * Derives subtitle padding state from page display status, page orientation and uploadLogFlow,
 * handing each result to a SubtitlePaddingCollector.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * 组合显示状态与屏幕方向，生成字幕 Padding 状态。
 */
internal suspend fun Manipulator.collectSubtitlePaddingFlows() {
    val statusFlow = pageStore.stateFlow().map { it.displayStatus }
    val orientationFlow = pageStore.stateFlow().map { it.screenOrientation }
    // combine emits nothing until all three flows have emitted once, then recomputes the padding
    // whenever any one of them emits.
    val flow = combine(
        statusFlow,
        orientationFlow,
        uploadLogFlow
    ) { status, orientation, uploadLog ->
        calSubtitlePaddingState(status, orientation, uploadLog)
    }
    FlowCollectHelper.collect(flow, SubtitlePaddingCollector(this))
}
