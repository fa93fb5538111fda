/*
 * Maps page store state to its display mode and passes each value through FlowCollectHelper to a
 * DisplayStatusCollector for this Manipulator.
 */
package com.alrivik.feature.player.ui

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

/**
 * 监听播放器显示模式的变化来收起/展开播放器控制面板
 */
internal suspend fun Manipulator.collectDisplayStatus() {
    FlowCollectHelper.collectFlow(
        pageStore.stateFlow().map { it.displayStatus },
        DisplayStatusCollector(this)
    )
}
