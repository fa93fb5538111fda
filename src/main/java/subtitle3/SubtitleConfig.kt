package subtitle3

import com.bririlin.kmp.base.cms.CMSService
import hg.JsonProvider
import kotlinx.serialization.json.decodeFromJsonElement
import media.CmsRealtimeAiSubtitleConfig
import media.CmsRealtimeSubtitleLanguageItem

/**
 * Loads the realtime AI subtitle settings and the language options from CMS on first access and
 * caches both for the process. Every getter reads the cached config, so its values stay fixed
 * after the first load.
 */
object SubtitleConfig {

    /**
     * 实时字幕配置，首次访问时从服务端配置加载
     */
    private val defaultConfig by lazy { getSubtitleConfig() }

    /**
     * 语言选项配置
     */
    private val defaultLanguages by lazy {
        getLanguageOptions()
    }

    // -------------------------服务端配置获取--------------------------
    private fun getLanguageOptions(): List<CmsRealtimeSubtitleLanguageItem> {
        // The same default string is used as the CMS fallback and when CMS returns null.
        val languageConfigStr = CMSService.getParamConfig(
            "cms_realtime_ai_subtitle_language_config",
            "auto:自动识别;cn:中文;en:英文;ja:日文;ko:韩文"
        ) ?: "auto:自动识别;cn:中文;en:英文;ja:日文;ko:韩文"
        // Entries are split on ';' and then on ':', and any entry without exactly one colon is
        // dropped, so "cn:A;xx;en:B:C" yields only cn, and an empty string yields an empty list.
        val languages = languageConfigStr.split(";")
        return languages.mapNotNull {
            val pair = it.split(":")
            if (pair.size != 2) return@mapNotNull null
            CmsRealtimeSubtitleLanguageItem(code = pair[0], name = pair[1])
        }
    }

    private fun getSubtitleConfig(): CmsRealtimeAiSubtitleConfig {
        val realtimeSubtitleConfig =
            CMSService.getMultiDataConfig("cms_clouddrive_realtime_ai_subtitle_config")
        // Missing CMS data, a decode failure or a decoded null all fall back to a
        // default-constructed config.
        return realtimeSubtitleConfig?.let {
            runCatching {
                JsonProvider.json.decodeFromJsonElement<CmsRealtimeAiSubtitleConfig?>(
                    realtimeSubtitleConfig
                )
            }.getOrNull()
        } ?: CmsRealtimeAiSubtitleConfig()
    }

    /**
     * 当前是否启用实时ai字幕功能
     */
    fun isEnabled(): Boolean = getConfig().enable

    /**
     * 获取实时字幕的相关配置
     */
    fun getConfig() = defaultConfig

    /**
     * 字幕语言选项
     */
    fun getLanguages() = defaultLanguages

    /**
     * 获取字幕默认源语言
     */
    fun getDefaultSourceLanguage(): String {
        return getConfig().subtitleApolloStr
    }

    /**
     * 获取字幕 ASR 基础配置
     */
    fun getAsrConfigBase(): String {
        return getConfig().subtitleAsrConfig
    }


    /**
     * 获取字幕最大宽度
     */
    fun getSubtitleMaxWidth(): String {
        return getConfig().subtitleMaxWidth
    }

}
