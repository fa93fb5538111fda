/*
 * Converts each emitted shared VideoScaleMode into the video constant's own scale mode and applies
 * it through the layout's video view adapter.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import com.alrivik.feature.video.constant.VideoConstant
import kotlinx.coroutines.flow.FlowCollector

// Maps the shared scale mode onto the video view's own scale mode.
internal class ScaleModeCollector(private val layout: MediaPlayerItemLayout) : FlowCollector<VideoScaleMode> {
    override suspend fun emit(value: VideoScaleMode) {
        layout.videoViewAdapter.setScaleMode(
            when (value) {
                VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
                VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
                else -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
            }
        )
    }
}
