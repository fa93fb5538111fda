/*
 * One entry of the AI subtitle panel. Every name-like getter returns name, and both type getters
 * return subtitleType.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable

/**
 * AI 字幕面板里的一项：源语言，翻译语言（原文字幕为空），是否双语（1 双语），
 * name 为展示名称，subtitleType 为原文或翻译。
 */
data class AiSubtitleInfo(
    val source: String,
    val translate: String = "",
    val name: String = "",
    val subtitleType: AiSubtitleType = AiSubtitleType.TYPE_SOURCE,
    val bilingual: Int = 0,
) : SubtitleDisplayable {
    override val displayName: String get() = name

    /** 提示文案里使用的字幕名称 */
    val aiSubtitleText: String get() = name

    /**
     * This and aiSubtitleType differ only in the capital T, which gives them different JVM
     * getters.
     */
    val aiSubTitleType: AiSubtitleType get() = subtitleType

    val aiSubtitleType: AiSubtitleType get() = subtitleType
}
