/*
 * Decodes the AI subtitle check answer from snake_case keys. Absent flags default to false, and
 * absent lists, languages and play info to null. The companion turns language codes into the
 * display names that AiSubtitleLangConfigHolder uses.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AI 字幕检查接口的数据：视频是否支持 AI 字幕与翻译、可识别的语言、默认语言，
 * 以及已有的 AI 字幕任务（playInfo）。language / translate 为当前选用的识别与翻译语言。
 */
@Serializable
data class TalteTiaCheckData(
    @SerialName("support_subtitle")
    val supportSubtitle: Boolean = false,
    @SerialName("support_auto_subtitle")
    val supportAutoSubTitle: Boolean = false,
    @SerialName("support_translate")
    val supportTranslate: Boolean = false,
    @SerialName("support_language_list")
    val supportLanguageList: List<String>? = null,
    @SerialName("support_translate_list")
    val supportTranslateList: List<String>? = null,
    @SerialName("default_language")
    val defaultLanguage: String? = null,
    @SerialName("play_info")
    val playInfo: CheckPlayInfo? = null,
    val language: String? = null,
    val translate: String? = null,
    /** The user's right to AI subtitles, e.g. "free_limit" for a limited free use. */
    @SerialName("user_right")
    val userRight: String? = null,
) {
    /** 已生成的 AI 字幕：识别任务、翻译任务与是否双语（1 双语） */
    @Serializable
    data class CheckPlayInfo(
        @SerialName("transfer_task_id")
        val transferTaskId: String? = null,
        @SerialName("translate_task_id")
        val translateTaskId: String? = null,
        val bilingual: Int = 0,
    )

    companion object {
        /**
         * Keys are lowercase codes, so lookups lowercase the input first; a code that is not
         * listed falls back to itself.
         */
        private val LANGUAGE_NAMES = mapOf(
            "zh" to "中文",
            "en" to "英文",
            "ja" to "日文",
            "ko" to "韩文",
            "fr" to "法文",
            "de" to "德文",
            "es" to "西班牙文",
            "ru" to "俄文",
            "pt" to "葡萄牙文",
            "it" to "意大利文",
            "th" to "泰文",
            "vi" to "越南文",
            "ar" to "阿拉伯文",
            "id" to "印尼文",
            "ms" to "马来文",
            "yue" to "粤语",
        )

        /** 语言代码对应的名称，未知代码原样返回 */
        @JvmStatic
        fun getLanguageName(code: String?): String {
            // Null and empty codes give an empty name without a map lookup.
            if (code.isNullOrEmpty()) return ""
            // Example: EN becomes en and maps to its name, while xx is not in the map and comes
            // back as xx.
            return LANGUAGE_NAMES[code.lowercase()] ?: code
        }

        /** 源语言与中文组成的双语简称，如 en 为“英中”，zh 为“中英” */
        @JvmStatic
        fun getLanguageMixName(code: String?): String {
            val source = getLanguageName(code)
            // An empty name comes only from a null or empty code, since unknown codes return
            // themselves.
            if (source.isEmpty()) return ""
            // The zh test ignores case. Otherwise the result is the first character of the name
            // followed by 中, so an unknown code xx gives x中.
            return if (code.equals("zh", ignoreCase = true)) "中英" else source.take(1) + "中"
        }
    }
}
