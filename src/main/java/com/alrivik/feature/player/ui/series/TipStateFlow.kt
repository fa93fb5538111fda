/*
 * Turns a stream of CloudPlayerItemState into the triple that TipStateCollector reads: visibility,
 * text, then the cross-tab flag. Every collect starts a fresh collection of source and emits one
 * triple per state, without removing duplicates.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TipStateFlow(private val source: Flow<CloudPlayerItemState>) : Flow<Triple<Boolean, String, Boolean>> {

    override suspend fun collect(collector: FlowCollector<Triple<Boolean, String, Boolean>>) {
        source.collect { state ->
            collector.emit(
                Triple(
                    first = state.showAutoNextVideoTips,
                    second = state.autoNextVideoTipsText,
                    third = state.isCrossTabAutoNextTips,
                )
            )
        }
    }
}
