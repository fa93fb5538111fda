/*
 * Forwards only the videoScaleMode field of each player item state to a downstream collector, so
 * each upstream emission yields exactly one downstream value.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.coroutines.flow.FlowCollector

class ScaleModeMapCollector<T>(
    private val downstream: FlowCollector<VideoScaleMode>
): FlowCollector<T> {
    override suspend fun emit(value: T) {
        val itemState = value as CloudPlayerItemState
        downstream.emit(itemState.videoScaleMode)
    }
}
