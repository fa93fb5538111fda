/*
 * Wraps an item-state flow as a flow of highlight triples; every collect call collects the
 * upstream again through a fresh HighlightStateCollector bound to that caller's collector.
 */
package com.alrivik.feature.player.ui.fullscreen

import app.ai.highlight.HighlightContentState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HighlightStateFlow(private val upstream: Flow<CloudPlayerItemState>) : Flow<Triple<HighlightContentState, Int, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Triple<HighlightContentState, Int, Boolean>>) {
        upstream.collect(HighlightStateCollector(collector))
    }
}
