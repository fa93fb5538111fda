package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 视频元数据：hdr 为 1 表示 HDR，dolbyVision 为杜比视界信息，codec / pixFmt 为编码与像素格式 */
@Serializable
data class Meta(
    val hdr: Int? = null,
    @SerialName("dolby_vision")
    val dolbyVision: DolbyVision? = null,
    /** The video codec (e.g. hevc), for the decoder check. */
    val codec: String? = null,
    /** The pixel format (e.g. yuv420p10le), for the decoder check. */
    @SerialName("pix_fmt")
    val pixFmt: String? = null,
    /** The duration of the video, for the player's buffer limit. */
    val duration: Long? = null,
)
