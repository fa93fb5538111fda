package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 播放信息里的一路音频。type 为 [VideoConstant.DOLBY_TYPE] 时是杜比音频；
 * audioTrackIndex / dolbyDisplayType 为内核中对应音轨的序号（字符串）。
 */
@Serializable
data class Audio(
    val name: String? = null,
    val type: String? = null,
    val bitrate: String? = null,
    val selected: Boolean = false,
    @SerialName("audio_info")
    val audioInfo: AudioInfo? = null,
    @SerialName("dolby_type")
    val dolbyType: String? = null,
    val label: String = "",
    val right: String? = null,
    @SerialName("member_right")
    val memberRight: String? = null,
    @SerialName("audio_track_index")
    val audioTrackIndex: String? = null,
    @SerialName("dolby_display_type")
    val dolbyDisplayType: String? = null,
)
