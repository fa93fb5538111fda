/*
 * Exposes item states as a flow of subtitle text, where each collect call collects upstream again
 * and wraps the caller's collector in a SubtitleMapCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleMapFlow(
    private val upstream: Flow<CloudPlayerItemState>
) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(
            SubtitleMapCollector(collector)
        )
    }
}
