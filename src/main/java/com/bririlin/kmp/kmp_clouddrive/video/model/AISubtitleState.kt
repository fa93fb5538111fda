/*
 * Immutable snapshot of the AI subtitle tasks and language choices. Every field has a default, so
 * default() equals the no-argument constructor, and transferTaskId just reads transcriptTaskId.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * AI 字幕状态：识别（transcript）与翻译任务 id、是否双语、默认选中的识别语言，
 * 已加载 AI 字幕的源/译语言，以及发起生成时选择的语言、模型与纠错设置。
 */
data class AISubtitleState(
    val transcriptTaskId: String? = null,
    val translateTaskId: String? = null,
    val bilingual: Int = 0,
    val transcriptSelectedLang: String? = null,
    val sourceLanguage: String? = null,
    val translateLanguage: String? = null,
    val aiSourceLanguage: String? = null,
    val sourceLang: String? = null,
    val aiModel: String = "",
    val correction: String = "",
) {
    /** 识别任务 id */
    val transferTaskId: String? get() = transcriptTaskId

    companion object {
        /**
         * Exposed as a static method for Java callers.
         */
        @JvmStatic
        fun default(): AISubtitleState = AISubtitleState()
    }
}
