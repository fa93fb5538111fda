package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * 旧版字幕历史：视频上次使用的 AI 字幕任务、字幕文件 fid 或内嵌字幕序号。
 */
@Serializable
data class SubtitleHistoryData(
    var taskId: String? = null,
    var subtitleFid: String? = null,
    var subtitleIndex: Int? = null,
    var subtitleType: Int = 0,
    var fileName: String? = null,
)
