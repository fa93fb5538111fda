/*
 * Holds video metadata decoded with kotlinx.serialization, including nested audio, Dolby Vision
 * and stream objects; every property is nullable and defaults to null, so a key absent from the
 * input leaves that property null instead of failing decoding.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoInfo(
    val size: Long? = null,
    val duration: Int? = null,
    val format: String? = null,
    val height: Int? = null,
    val width: Int? = null,
    val rotate: Int? = null,
    val bitrate: Double? = null,
    val codec: String? = null,
    val fps: Double? = null,
    val audio: AudioInfo? = null,
    @SerialName("update_time") val updateTime: Long? = null,
    val url: String? = null,
    @SerialName("audio_url") val audioUrl: String? = null,
    val resolution: String? = null,
    @SerialName("hls_type") val hlsType: String? = null,
    @SerialName("dolby_vision") val dolbyVision: DolbyVision? = null,
    @SerialName("record_id") val recordId: String? = null,
    @SerialName("moov_size") val moovSize: Long? = null,
    @SerialName("moov_behind") val moovBehind: Boolean? = null,
    val streams: VideoStreams? = null
)
