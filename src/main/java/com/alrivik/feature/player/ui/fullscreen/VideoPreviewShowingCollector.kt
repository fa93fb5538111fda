package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class VideoPreviewShowingCollector<T : VideoPreviewState>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // isVisible() is evaluated at emit time, once for each upstream state.
        return collector.emit(value.isVisible())
    }

}
