package com.alrivik.feature.pagetranslate.cms

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * One entry of the "web_translate_data" CMS config: the source language a page is read in and the
 * target languages offered, each by its display name.
 */
@Keep
class PageTranslateLanguagesCMSData : BaseCMSBizData() {
    var srcLanguage: Language = Language()
    var tgtLanguageList: List<Language>? = null

    @Keep
    class Language {
        var name: String = ""
    }
}
