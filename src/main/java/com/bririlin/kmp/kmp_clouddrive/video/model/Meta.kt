package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 视频元数据：hdr 为 1 表示 HDR，dolbyVision 为杜比视界信息 */
@Serializable
data class Meta(
    val hdr: Int? = null,
    @SerialName("dolby_vision")
    val dolbyVision: DolbyVision? = null,
)
