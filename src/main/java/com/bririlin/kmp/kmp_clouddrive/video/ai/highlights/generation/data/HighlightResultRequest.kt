package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

/** 查询 AI 高光任务结果的请求：视频 fid、任务 id 与入口 */
data class HighlightResultRequest(
    val videoFid: String,
    val taskId: String,
    val entry: String = DEFAULT_ENTRY,
)
