/*
 * A terminal collector that applies each incoming resize mode to the layout it was built with.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

class ResizeModeCollector(private val layout: MediaPlayerItemLayout) :
    FlowCollector<ResizeMode> {

    override suspend fun emit(value: ResizeMode) {
        // Passes the mode's valueData rather than the ResizeMode itself, and does no deduplication
        // here.
        layout.applyResizeMode(value.valueData)
    }
}
