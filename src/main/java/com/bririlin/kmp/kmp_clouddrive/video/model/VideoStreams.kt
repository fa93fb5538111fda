/*
 * Models a video file's track listing decoded from JSON, mapping snake_case keys onto three
 * optional lists of audio, subtitle and video stream entries.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 视频文件内的视频流、音轨与字幕轨列表 */
@Serializable
data class VideoStreams(
    @SerialName("audio_stream_list") val audioStreamList: List<StreamTrack>? = null,
    @SerialName("subtitle_stream_list") val subtitleStreamList: List<StreamTrack>? = null,
    @SerialName("video_stream_list") val videoStreamList: List<VideoStreamInfo>? = null
)

/**
 * Audio and subtitle tracks share this shape; index and lang stay strings and are null when the
 * JSON omits them.
 */
@Serializable
data class StreamTrack(
    val index: String? = null,
    val lang: String? = null
)
