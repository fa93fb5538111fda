package com.alrivik.feature.pagetranslate

import appconfig.AppConfig

/**
 * Built-in defaults of the page translator: the language lists the pickers fall back to when the
 * CMS sends none, the default display mode (stored as an int under "setting_page_translate_mode")
 * and the auto-translate switch (stored under "setting_auto_translate_switch"; whether the user has
 * set it once is kept beside it).
 * The values for which the tree names no remote key stay at their defaults.
 */
object TranslateLanguageConfig {
    private const val KEY_AUTO_TRANSLATE_SET = "setting_auto_translate_switch_set"

    /** How a translated page is shown; value is what the settings store keeps. */
    enum class TranslateMode(val value: Int) {
        BILINGUAL(0),
        ONLY_TRANSLATED(1);
    }

    val defaultSrcLanguages: Array<String>
        get() = arrayOf("自动检测")

    val defaultTgtLanguages: Array<String>
        get() = arrayOf("中文", "英语")

    /** Bilingual comparison unless the CMS names the translation-only mode. */
    val defaultTranslateMode: Int
        get() = TranslateMode.BILINGUAL.value

    /** The default mode as the string form a JS caller reads. */
    fun getDefaultMode(): String = defaultTranslateMode.toString()

    /** Whether the auto-translate switch is offered to the user (CMS, on by default). */
    fun isAutoTranslateConfigurable(): Boolean =
        true

    /** The auto-translate state when the user has no say (CMS, off by default). */
    fun isAutoTranslateDefaultOn(): Boolean =
        false

    /** The switch position shown before the user has set it once. */
    val defaultAutoTranslate: Boolean
        get() = isAutoTranslateDefaultOn()

    fun isAutoTranslateSwitchSet(): Boolean =
        AppConfig.getInstance().getBoolean(KEY_AUTO_TRANSLATE_SET, false)

    /** The user set the switch; its value itself is stored under "setting_auto_translate_switch". */
    fun setAutoTranslate(enabled: Boolean) {
        AppConfig.getInstance().setBoolean(KEY_AUTO_TRANSLATE_SET, true)
        AppConfig.getInstance().setBoolean("setting_auto_translate_switch", enabled)
    }

    /** The 1-based picker position of language in languages; 1 when it is not there. */
    fun getLanguageIndex(languages: Array<String>?, language: String?): Int {
        if (languages == null || language == null) {
            return 1
        }
        val index = languages.indexOf(language)
        return if (index < 0) 1 else index + 1
    }
}
