package com.alrivik.chat_native.input.tools.translate.model

import android.content.Context

/**
 * The languages of the input-bar translation and the user's chosen source (start) and target
 * languages.
 *
 * The language tables (all, common and hot languages, and the languages file and photo
 * translation do not support) come from a remote config that the tree names no key for, so they
 * stay empty until set; callers cope with empty lists. The chosen pair is kept per user in local
 * preferences; languages the user picked are remembered as recent ones. Without a saved choice the
 * pair is the callers' own default: auto-detection to Chinese.
 */
object LanguageRepository {

    private const val PREFS = "input_translate_language"
    private const val KEY_START_CODE = "start_code_"
    private const val KEY_START_NAME = "start_name_"
    private const val KEY_TARGET_CODE = "target_code_"
    private const val KEY_TARGET_NAME = "target_name_"

    /** The firstLetter that groups the common languages at the top of the picker. */
    private const val COMMON_GROUP = "common"

    private val AUTO = InputFormTranslateItem("auto", "自动识别")
    private val CHINESE = InputFormTranslateItem("zh", "中文")

    private val languages = ArrayList<InputFormTranslateItem>()
    private val commonLanguages = ArrayList<InputFormTranslateItem>()
    private val hotLanguages = ArrayList<InputFormTranslateItem>()
    private val recentLanguages = ArrayList<InputFormTranslateItem>()
    private val unsupportedCodes = HashSet<String>()

    private var appContext: Context? = null
    private var userId: String? = null
    private var loaded = false
    private var startLanguage: InputFormTranslateItem = AUTO
    private var targetLanguage: InputFormTranslateItem = CHINESE

    fun commonLanguageCode(): String = COMMON_GROUP

    fun getLanguages(context: Context): List<InputFormTranslateItem> {
        remember(context)
        return ArrayList(languages)
    }

    fun getCommonLanguages(context: Context): List<InputFormTranslateItem> {
        remember(context)
        return ArrayList(commonLanguages)
    }

    fun getHotLanguages(context: Context): List<InputFormTranslateItem> {
        remember(context)
        return ArrayList(hotLanguages)
    }

    fun getRecentLanguages(context: Context): List<InputFormTranslateItem> {
        remember(context)
        return ArrayList(recentLanguages)
    }

    /** The language with this code, from the table or the current pair; null when none is known. */
    fun findLanguageByCode(context: Context, code: String?): InputFormTranslateItem? {
        remember(context)
        if (code == null) return null
        return languages.firstOrNull { it.code == code }
            ?: listOf(startLanguage, targetLanguage, AUTO, CHINESE).firstOrNull { it.code == code }
    }

    /** The codes among from and to that file and photo translation do not support. */
    fun getUnsupportedLanguages(context: Context, fromCode: String, toCode: String): List<String> {
        remember(context)
        return listOf(fromCode, toCode).filter { it in unsupportedCodes }
    }

    /** The default target: Chinese. */
    fun defaultTarget(): InputFormTranslateItem = CHINESE

    /**
     * The default target when the source is Chinese: the first other language of the table that
     * is not auto-detection, or Chinese while the table is empty.
     */
    fun defaultTargetWhenChinese(): InputFormTranslateItem =
        languages.firstOrNull { it.code != CHINESE.code && it.code != AUTO.code } ?: CHINESE

    /** Reads the user's saved pair; a user without one gets the default pair. */
    fun loadSavedLanguages(context: Context, userId: String?) {
        remember(context)
        this.userId = userId
        loaded = true
        val prefs = prefs() ?: return
        val suffix = userId ?: ""
        val startCode = prefs.getString(KEY_START_CODE + suffix, null)
        val targetCode = prefs.getString(KEY_TARGET_CODE + suffix, null)
        startLanguage = if (startCode == null) AUTO else findLanguageByCode(context, startCode)
            ?: InputFormTranslateItem(startCode, prefs.getString(KEY_START_NAME + suffix, null))
        targetLanguage = if (targetCode == null) CHINESE else findLanguageByCode(context, targetCode)
            ?: InputFormTranslateItem(targetCode, prefs.getString(KEY_TARGET_NAME + suffix, null))
    }

    fun getStartLanguage(context: Context, userId: String?): InputFormTranslateItem {
        ensureLoaded(context, userId)
        return startLanguage
    }

    fun getTargetLanguage(context: Context, userId: String?): InputFormTranslateItem {
        ensureLoaded(context, userId)
        return targetLanguage
    }

    fun setStartLanguage(item: InputFormTranslateItem) {
        startLanguage = item
        addRecent(item)
        save(KEY_START_CODE, KEY_START_NAME, item)
    }

    fun setTargetLanguage(item: InputFormTranslateItem) {
        targetLanguage = item
        addRecent(item)
        save(KEY_TARGET_CODE, KEY_TARGET_NAME, item)
    }

    private fun ensureLoaded(context: Context, userId: String?) {
        if (!loaded || this.userId != userId) {
            loadSavedLanguages(context, userId)
        }
    }

    private fun remember(context: Context) {
        if (appContext == null) {
            appContext = context.applicationContext ?: context
        }
    }

    private fun prefs() = appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Newest first, each language once. Auto-detection is not a language the user picks, so it is not kept. */
    private fun addRecent(item: InputFormTranslateItem) {
        if (item.code == AUTO.code) return
        recentLanguages.removeAll { it.code == item.code }
        recentLanguages.add(0, item)
    }

    private fun save(codeKey: String, nameKey: String, item: InputFormTranslateItem) {
        val suffix = userId ?: ""
        prefs()?.edit()
            ?.putString(codeKey + suffix, item.code)
            ?.putString(nameKey + suffix, item.showName)
            ?.apply()
    }
}
