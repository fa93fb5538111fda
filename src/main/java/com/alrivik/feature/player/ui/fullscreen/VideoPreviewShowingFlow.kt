/*
 * Maps a flow of video preview states to whether each is visible, collecting the source again on
 * each collect call through VideoPreviewShowingCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class VideoPreviewShowingFlow<T : VideoPreviewState>(
    private val source: Flow<T>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val safeCollector = VideoPreviewShowingCollector<T>(collector)
        source.collect(safeCollector)
    }
}
