package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 打开播放页时带入的外部播放状态：窗口形态（playWin，series 为剧集窗口）、清晰度与其选择时间、
 * 是否 AI 画质（aiVision 为 1）、倍速、音质、音轨、预加载缓存键、起播位置与视频 id。
 */
@Serializable
data class ExtPlayState(
    @SerialName("play_win")
    var playWin: String = "",
    @SerialName("ai_vision")
    var aiVision: Int = 0,
    @SerialName("play_resolution_name")
    var playResolutionName: String? = null,
    @SerialName("play_resolution_name_updated_at")
    var playResolutionNameUpdatedAt: Long = 0L,
    @SerialName("play_rate")
    var playRate: Float? = null,
    @SerialName("audio_quality")
    var audioQuality: String? = null,
    @SerialName("force_inherit_dolby_origin")
    var forceInheritDolbyOrigin: Boolean = false,
    @SerialName("audio_track_index")
    var audioTrackIndex: Int? = null,
    @SerialName("cache_key")
    var cacheKey: String? = null,
    @SerialName("play_time")
    var playTime: Long = 0L,
    @SerialName("video_id")
    var videoId: String? = null,
)
