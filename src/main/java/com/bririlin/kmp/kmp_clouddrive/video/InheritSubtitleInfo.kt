package com.bririlin.kmp.kmp_clouddrive.video

import media.RealtimeSubtitleConfig

/**
 * 继承字幕信息
 */
data class InheritSubtitleInfo(
    val subtitleType: Int,
    val inlineSubtitleIndex: Int = -1,
    val aiSubtitleType: Int = 0,
    val sourceLanguage: String = "",
    val translateLanguage: String = "",
    val bilingual: Int = 0,
    val realtimeConfig: RealtimeSubtitleConfig? = null,
)
