package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 视频流信息
 */
@Serializable
data class VideoStreams(
    @SerialName("video_stream_list")
    val videoStreamList: List<VideoStreamInfo> = emptyList()
)
