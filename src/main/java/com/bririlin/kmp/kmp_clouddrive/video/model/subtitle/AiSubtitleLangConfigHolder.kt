/*
 * Builds AI subtitle names from language codes through TalteTiaCheckData; the scene argument is
 * passed along but does not change the lookup.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

/**
 * AI 字幕语言的展示文案：语言简称与字幕名称。scene 为配置场景（如 DRIVE_REALTIME），
 * 各场景共用同一套语言名称。
 */
object AiSubtitleLangConfigHolder {

    /** 语言简称，如 en 为“英文” */
    @JvmStatic
    fun getSourceShortName(code: String, scene: String): String =
        TalteTiaCheckData.getLanguageName(code)

    /**
     * AI 字幕名称。langType：0 原文字幕，1 翻译字幕，2 双语字幕；语言为空或类型未知时返回 null。
     */
    @JvmStatic
    fun lookupAiSubtitleText(sourceLanguage: String, targetLanguage: String, langType: Int, scene: String): String? {
        if (sourceLanguage.isEmpty()) return null
        return when (langType) {
            0 -> "${getSourceShortName(sourceLanguage, scene)}字幕"
            // Type 1 needs a non-empty target. Type 2 ignores the target and uses the mixed name
            // of the source, so source en gives the en mixed name.
            1 -> if (targetLanguage.isEmpty()) null else "${getSourceShortName(targetLanguage, scene)}字幕"
            2 -> "${TalteTiaCheckData.getLanguageMixName(sourceLanguage)}双语字幕"
            else -> null
        }
    }
}
