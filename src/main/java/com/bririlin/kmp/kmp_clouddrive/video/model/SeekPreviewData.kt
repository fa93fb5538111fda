package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Seek preview of a video as the play info brings it: the sprite sheets shown while dragging the
 * progress bar. Empty or absent when the video has none.
 */
@Serializable
data class SeekPreviewData(
    val previewSpriteInfoList: List<JsonObject>? = null,
)
