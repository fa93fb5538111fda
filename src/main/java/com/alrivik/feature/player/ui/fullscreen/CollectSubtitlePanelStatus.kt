/*
 * Maps item-store states to their subtitle panel status and hands that flow, with a
 * SubtitlePanelStatusCollector, to FlowCollectHelper.collectFlow.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectSubtitlePanelStatus() {
    FlowCollectHelper.collectFlow(
        itemStore.stateFlow()
            .map { it.subtitleState.subtitlePanelStatus },
        SubtitlePanelStatusCollector(this)
    )
}
