package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * AI 字幕使用统计：本次播放中展示过的语言、识别（原文）语言与翻译语言，
 * 按首次出现的顺序记录，统计时以 "|" 连接上报。
 */
data class AiSubtitleUseStat(
    val showLanSet: MutableSet<String> = linkedSetOf(),
    val sourceLanSet: MutableSet<String> = linkedSetOf(),
    val transLanSet: MutableSet<String> = linkedSetOf()
)
