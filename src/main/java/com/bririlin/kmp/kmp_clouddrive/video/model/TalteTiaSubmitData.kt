package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 提交 AI 字幕任务的结果：任务 id，status 为 1 表示排队等待，预计完成时间（毫秒） */
@Serializable
data class TalteTiaSubmitData(
    @SerialName("task_id")
    val taskId: String = "",
    val status: Int = 0,
    @SerialName("predict_complete_time")
    val predictCompleteTime: Long = 0L,
)
