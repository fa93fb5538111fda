package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * [跨端统一] 视频流数据封装，强制携带 cacheKey
 */
data class SmartStream(
    val id: String,
    val quality: String,
    val url: String,
    val bitRate: Long = 0L,
    val resolution: String? = null,
    /** 播放链接缓存键名 */
    val cacheKey: String = "",
    /** 音频流链接 */
    val audioUrl: String? = null,
    /** 音频流缓存键名 */
    val audioCacheKey: String? = null,
    /** 分段大小 */
    val segmentSize: String? = null,
    /** 分段策略 */
    val segmentStrategy: String? = null,
    /** 格式 */
    val format: String? = null,
    /** 占位档：转码中、尚无播放地址 */
    val placeholder: Boolean = false,
    val codec: String? = null,
    val moovSize: Long? = null,
    val moovBehind: Boolean? = null,
    val fileSize: Long? = null,
    val audioStreamList: List<StreamTrack> = emptyList(),
    val subtitleStreamList: List<StreamTrack> = emptyList(),
    val enableDovi: Boolean = false,
    val nativeRender: Boolean = false,
    val dolbyProfile: Int = 0,
    val needDetectDolby: Boolean = false,
    val hlsType: String? = null
)
