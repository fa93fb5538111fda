package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** AI 字幕任务的结果：任务 id、状态、识别语言与翻译语言 */
@Serializable
data class TalteTiaResultData(
    @SerialName("task_id")
    val taskId: String = "",
    val status: Int = 0,
    @SerialName("source_language")
    val sourceLanguage: String = "",
    @SerialName("translate_language")
    val translateLanguage: String = "",
)
