/*
 * Describes one video stream decoded from JSON, keeping profile and the has_bframes flag as raw
 * strings.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so a JSON object without them still decodes.
 */
@Serializable
data class VideoStreamInfo(
    val profile: String? = null,
    @SerialName("has_bframes")
    val hasBframes: String? = null
)
