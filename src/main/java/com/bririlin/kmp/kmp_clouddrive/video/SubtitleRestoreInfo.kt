/*
 * Describes the subtitle to restore after switching video; fields that the type does not use stay
 * at their defaults.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import media.RealtimeSubtitleConfig

/**
 * 切换视频时要恢复的字幕：type 1 内嵌字幕（按 index），4 AI 字幕（语言、原文/翻译、是否双语），
 * 5 实时字幕（realtimeConfig）。aiSubtitleType 取 AiSubtitleType.value。
 */
data class SubtitleRestoreInfo(
    val type: Int,
    val index: Int = -1,
    val aiSubtitleType: Int = 0,
    val sourceLanguage: String = "",
    val translateLanguage: String = "",
    val bilingual: Int = 0,
    val realtimeConfig: RealtimeSubtitleConfig? = null,
) {
    /**
     * subtitleType and inlineSubtitleIndex are read-only aliases of type and index, and index
     * defaults to -1.
     */
    val subtitleType: Int get() = type
    val inlineSubtitleIndex: Int get() = index
}
