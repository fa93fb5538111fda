package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

/** 查询视频能否生成 AI 高光的请求：视频 fid 与入口 */
data class HighlightCheckRequest(
    val videoFid: String,
    val entry: String = DEFAULT_ENTRY,
)

/** 高光请求默认的入口标识 */
internal const val DEFAULT_ENTRY = "video_player"
