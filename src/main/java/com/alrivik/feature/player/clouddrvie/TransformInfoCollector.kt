/*
 * Takes PlayerTransformInfo values, such as those collectTransformInfo sends, and forwards their
 * fields to the layout's video view adapter in three separate calls.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.FlowCollector

// Applies resize, offset and rotation from the item state to the video view.
internal class TransformInfoCollector(private val layout: MediaPlayerItemLayout) : FlowCollector<PlayerTransformInfo> {
    override suspend fun emit(value: PlayerTransformInfo) {
        // All three setters run on every emission, even when only one field changed.
        layout.videoViewAdapter.setResizeRatio(value.resizeRatio)
        layout.videoViewAdapter.setOffset(value.offsetX, value.offsetY)
        // Rotation uses its own pivot point, centerX and centerY, separate from the offset values.
        layout.videoViewAdapter.setRotation(value.rotateDegree, value.centerX, value.centerY)
    }
}
