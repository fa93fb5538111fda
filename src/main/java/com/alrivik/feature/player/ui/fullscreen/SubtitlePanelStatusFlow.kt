/*
 * Maps each upstream item state to its subtitle panel status Int, emitting once per state and
 * keeping repeated values.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubtitlePanelStatusFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect {
            val state = it.subtitleState.subtitlePanelStatus
            collector.emit(state)
        }
    }
}
