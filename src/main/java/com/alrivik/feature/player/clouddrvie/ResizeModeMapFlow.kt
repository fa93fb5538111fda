/*
 * A cold flow of resize modes derived from a state flow.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResizeModeMapFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<ResizeMode> {

    /**
     * Each collect call subscribes to the source again and wraps the caller's collector in
     * ResizeModeMapCollector.
     */
    override suspend fun collect(collector: FlowCollector<ResizeMode>) {
        // Suspends until the source completes or the coroutine is cancelled.
        source
            .collect(ResizeModeMapCollector(collector))
    }
}
