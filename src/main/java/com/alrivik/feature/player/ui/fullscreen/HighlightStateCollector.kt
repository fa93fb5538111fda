/*
 * Projects each item state onto a Triple of its AI highlight content state, current duration and
 * seeking flag, emitting one triple downstream for each item state received.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.ai.highlight.HighlightContentState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class HighlightStateCollector(
    private val downstream: FlowCollector<Triple<HighlightContentState, Int, Boolean>>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        val aiHighlightContent = value.aiHighlightState.contentState
        val curDuration = value.curDuration
        val seeking = value.seeking
        downstream.emit(Triple(aiHighlightContent, curDuration, seeking))
    }
}
