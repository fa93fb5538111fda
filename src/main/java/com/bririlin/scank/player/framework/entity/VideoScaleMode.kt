package com.bririlin.scank.player.framework.entity

/** How the scan app's video player fits the picture into its view. */
enum class VideoScaleMode {
    FIT,
    FIT_WITH_STRETCH,
    FIT_WITH_CROPPING
}
