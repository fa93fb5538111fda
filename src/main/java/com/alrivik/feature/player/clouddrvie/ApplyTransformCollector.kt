/*
 * Applies each emitted transform snapshot to the layout's video view adapter: resize ratio first,
 * then offset, then rotation around the given centre.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ApplyTransformCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Every emitted value must be a PlayerTransformInfo, or the cast throws.
        val itemState = value as PlayerTransformInfo
        with(layout){
            with(videoViewAdapter){
                setResizeRatio(itemState.resizeRatio)
                setOffset(itemState.offsetX, itemState.offsetY)
                setRotation(itemState.rotateDegree, itemState.centerX, itemState.centerY)
            }
        }
    }
}
