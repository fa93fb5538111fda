/*
 * Turns each item state into a (width, height, scale mode) triple. Width and height are null when
 * there is no current video info.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.coroutines.flow.FlowCollector

internal class VideoSizeMapCollector<T>(
    private val downstream: FlowCollector<Triple<Int?, Int?, VideoScaleMode>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // This cast throws if a value that is not a CloudPlayerItemState arrives.
        val cur = value as CloudPlayerItemState
        downstream.emit(Triple(cur.curVideoInfo?.width, cur.curVideoInfo?.height, cur.videoScaleMode))
    }
}
