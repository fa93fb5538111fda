package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 外挂字幕按文件名与当前视频比对得到的附加信息：是否匹配当前剧集、是否为推荐字幕，
 * similarity 为文件名与视频名的相似度（0~1）。
 */
data class ExternalSubtitleExtraInfo(
    var isEpisodeMatched: Boolean = false,
    var isRecommend: Boolean = false,
    var similarity: Float = 0f,
    var serializeAndEpisodeName: String? = null,
)
