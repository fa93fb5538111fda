/*
 * Wraps one language code so the subtitle list can show it; as a data class, equality and hashing
 * use languageCode alone.
 */
package language

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleDisplayable
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData

/**
 * AI 字幕语言列表中的一项：语言代码（[languageCode]，即 [code]），列表上显示其语言名称。
 */
data class LanguageItem(val languageCode: String) : SubtitleDisplayable {

    val code: String get() = languageCode

    /**
     * Looked up again on each read, not stored.
     */
    override val displayName: String
        get() = TalteTiaCheckData.getLanguageName(languageCode)
}
