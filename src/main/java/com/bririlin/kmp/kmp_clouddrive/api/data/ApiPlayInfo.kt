package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a share-preview stream plays: its address and the video and audio facts of it. */
@Serializable
data class ApiPlayInfo(
    val url: String? = null,
    val size: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val format: String? = null,
    val bitrate: Double? = null,
    val channels: Int? = null,
    @SerialName("frame_rate") val frameRate: Double? = null,
    val codec: String? = null,
    /** Duration, in seconds. */
    val duration: Int? = null,
    @SerialName("hdr_type") val hdrType: String? = null,
    @SerialName("color_space") val colorSpace: String? = null,
)
