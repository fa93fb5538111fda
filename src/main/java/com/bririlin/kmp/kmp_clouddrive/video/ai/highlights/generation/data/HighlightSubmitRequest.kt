package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

/** 提交 AI 高光生成任务的请求：视频 fid、用户权益与入口 */
data class HighlightSubmitRequest(
    val videoFid: String,
    val userRight: String,
    val entry: String = DEFAULT_ENTRY,
)
