/*
 * Holds a fixed video scaling setting, always enabled with FIT mode, and reports both values to
 * callers.
 */
package com.alrivik.feature.mivovia.player

import com.alrivik.feature.video.constant.VideoConstant.VideoScaleMode

class VideoScaleConfig {

    private val enabled: Boolean
    private val scaleMode: VideoScaleMode

    init {
        enabled = true
        scaleMode = VideoScaleMode.FIT
    }

    fun getScaleMode(): VideoScaleMode {
        return scaleMode
    }

    /**
     * Returns FIT for any width and height, including zero or negative values.
     */
    fun resolveScaleMode(videoWidth: Int, videoHeight: Int): VideoScaleMode {
        return VideoScaleMode.FIT
    }

    fun isEnabled(): Boolean = enabled
}
