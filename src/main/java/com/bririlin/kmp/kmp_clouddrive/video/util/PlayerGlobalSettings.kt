/*
 * Supplies the video player with feature switches and numbers read from the CMS service, plus user
 * preferences kept in EventTracker.Analytics under AnalyticsKey.CLOUD_PLAYER. Most switches come
 * in pairs: a method that queries CMS on every call, and a private lazy field that calls it once
 * and is served by a public getter, so the first value read stays fixed for the rest of the
 * process. Which CMS key a cached getter reports is decided only by the lazy field it reads, so
 * follow that field rather than the getter's name. Preference getters combine a stored local value
 * with a CMS default, and every method first offers the call to the `$surgeonFlag` dispatcher
 * under its own id before running its own body.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.base.model.getSuffixSubtitle
import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioPanelCmsConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareTechnicalConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.MobilePreferMode
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityExperimentMode
import hg.JsonProvider
import logging.LogLevel2
import logging.Logger2
import tracker.AnalyticsKey
import tracker.EventTracker

/**
 * 播放器全局设置：CMS 开关（首次读取后缓存）与本地偏好读写。
 */
object PlayerGlobalSettings {

    // Surgeon 热修复分发标记
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    /**
     * Fallback image address for the AI highlight auth card. It is passed to CMS as the default
     * and is also used when CMS returns null or blank text.
     */
    private const val AI_HIGHLIGHT_AUTH_CARD_URL =
        "https://gw.alicdn.com/imgextra/i4/O1CN01I2d3MRezXUL2GU7g_!!6000000001572-2-tps-1116-600.png"

    /**
     * 护眼技术参数
     */
    fun getEyeCareConfig(): EyeCareTechnicalConfig {
        // Each method reads the dispatcher into a local once. When InstrumentAPI.support accepts
        // it for the method's id, the dispatcher's result is cast to the return type and returned,
        // and the body below is skipped. In this object, ids 1 to 71 pass the object itself
        // (setters also pass their argument), while ids 72 and above pass an empty array.
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "1"))
            return s!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as EyeCareTechnicalConfig
        // Served from the lazy field, so CMS is parsed once per process and later CMS changes are
        // not seen until the process restarts.
        return eyeCareTechnicalConfig.value
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls run
     * readEyeCareTechnicalConfig only once. Parse failures inside it turn into the default object,
     * so that default is what gets cached.
     */
    private val eyeCareTechnicalConfig = lazy { readEyeCareTechnicalConfig() }

    // 解析失败时回退默认配置
    fun readEyeCareTechnicalConfig(): EyeCareTechnicalConfig {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "72"))
            return s!!.`surgeon$dispatch`("72", emptyArray<Any?>()) as EyeCareTechnicalConfig
        return try {
            // A null result and blank text fall to EyeCareTechnicalConfig() without logging. JSON
            // that fails to decode, or a failing CMS call, throws into the catch below, which logs
            // a warning and returns the same default.
            getCMSService().getParamConfig("cms_cloud_talroro_eye_care_technical_config", null)
                ?.takeIf { it.isNotBlank() }
                ?.let { JsonProvider.json.decodeFromString(EyeCareTechnicalConfig.serializer(), it) }
                ?: EyeCareTechnicalConfig()
        } catch (e: Exception) {
            Logger2.log(LogLevel2.WARN, "PlayerGlobalSettings", "护眼技术参数读取失败，使用默认值: ${e.message}")
            EyeCareTechnicalConfig()
        }
    }

    /**
     * 音效面板配置开关
     */
    private fun isAudioPanelConfigEnabled(): Boolean {
        val s = `$surgeonFlag`
        // Cached switch that getAudioPanelCmsConfig checks before it fetches the panel JSON.
        return if (InstrumentAPI.support(s, "2"))
            (s!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as Boolean)
        else
            audioPanelConfigEnabled.value
    }

    /**
     * Holds the first result of isAudioPanelConfigCmsEnabled, which passes true to CMS as the
     * fallback for its key.
     */
    private val audioPanelConfigEnabled = lazy { isAudioPanelConfigCmsEnabled() }

    fun isAudioPanelConfigCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "73"))
            return s!!.`surgeon$dispatch`("73", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_clouddrive_audio_panel_config_enable", true)
    }

    /**
     * 音效面板配置；开关关闭或读取失败时为 null
     */
    fun getAudioPanelCmsConfig(): AudioPanelCmsConfig? {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "74"))
            return s!!.`surgeon$dispatch`("74", emptyArray<Any?>()) as AudioPanelCmsConfig?
        return try {
            // There are three outcomes. If the switch is off, the result is null. If the switch is
            // on but there is no multi-data config, the result is
            // AudioPanelCmsConfig.defaultConfig(). Any exception while reading or decoding is
            // logged and gives null.
            if (isAudioPanelConfigEnabled()) {
                getCMSService().getMultiDataConfig("cms_clouddrive_audio_panel_config")
                    ?.let { JsonProvider.json.decodeFromJsonElement(AudioPanelCmsConfig.serializer(), it) }
                    ?: AudioPanelCmsConfig.defaultConfig()
            } else {
                null
            }
        } catch (e: Exception) {
            Logger2.log(LogLevel2.WARN, "PlayerGlobalSettings", "音效配置读取失败，回退原链路: ${e.message}")
            null
        }
    }

    /**
     * Public cached entry point for the audio panel config. Callers treat null as "use the old
     * path".
     */
    fun getAudioPanelConfig(): AudioPanelCmsConfig? {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "3"))
            return s!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as AudioPanelCmsConfig?
        return audioPanelConfig.value
    }

    /**
     * lazy keeps a null result as well, so a disabled switch or a failed decode on the first read
     * is not retried for the rest of the process.
     */
    private val audioPanelConfig = lazy { getAudioPanelCmsConfig() }

    /**
     * 背景播放功能
     */
    fun isVideoBackgroundPlay(): Boolean {
        val s = `$surgeonFlag`
        // Queried on every call. The cached copy that serves as the background-play default is
        // backgroundPlayDefault.
        return if (InstrumentAPI.support(s, "75"))
            (s!!.`surgeon$dispatch`("75", emptyArray<Any?>()) as Boolean)
        else
            getCMSService().getParamBoolean("cms_video_background_play", true)
    }

    /**
     * 背景播放开关默认值
     */
    private fun isBackgroundPlayDefault(): Boolean {
        val s = `$surgeonFlag`
        // Supplies the fallback that isBackgroundPlay uses when the user has no stored choice.
        return if (InstrumentAPI.support(s, "4"))
            (s!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) as Boolean)
        else
            backgroundPlayDefault.value
    }

    /**
     * Fixes the CMS background-play switch at its first value for use as the default. Direct calls
     * to isVideoBackgroundPlay still read CMS live.
     */
    private val backgroundPlayDefault = lazy { isVideoBackgroundPlay() }

    fun isAutoQualityEnabled(): Boolean {
        val s = `$surgeonFlag`
        // Returns the cached result of isSpeedLockCmsEnabled, through the audioPanelVisible field.
        return if (InstrumentAPI.support(s, "5"))
            (s!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as Boolean)
        else
            audioPanelVisible.value
    }

    /**
     * Caches isSpeedLockCmsEnabled, which itself reads the cached portrait-revision switch, so
     * both values are fixed after the first call.
     */
    private val audioPanelVisible = lazy { isSpeedLockCmsEnabled() }

    // 倍速锁定：需同时满足竖屏改版开关
    fun isSpeedLockCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "76"))
            return s!!.`surgeon$dispatch`("76", emptyArray<Any?>()) as Boolean
        // && short-circuits. When the cached portrait-revision switch is false, the speed-lock CMS
        // key is never queried and the result is false.
        return isSpeedLockAvailable() &&
            getCMSService().getParamBoolean("cms_cd_player_speed_lock_enable", true)
    }

    /**
     * Returns the cached portrait-revision switch held in speedLockEnabled.
     */
    fun isSpeedLockAvailable(): Boolean {
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "6"))
            (s!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as Boolean)
        else
            speedLockEnabled.value
    }

    /**
     * Holds the first result of isPortraitRevisionEnabled. isSpeedLockAvailable serves it, and the
     * speed-lock check depends on it.
     */
    private val speedLockEnabled = lazy { isPortraitRevisionEnabled() }

    fun isPortraitRevisionEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "77"))
            return s!!.`surgeon$dispatch`("77", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_portrait_revision_enable", true)
    }

    fun isSeekUiEnabled(): Boolean {
        // Backed by the long-press 2x CMS key through longpressRateEnabled.
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "7"))
            (s!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as Boolean)
        else
            longpressRateEnabled.value
    }

    /**
     * Caches isLongpressRate2xEnabled for isSeekUiEnabled.
     */
    private val longpressRateEnabled = lazy { isLongpressRate2xEnabled() }

    fun isLongpressRate2xEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "78"))
            return s!!.`surgeon$dispatch`("78", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_longpress_rate_2x_enable", true)
    }

    fun isHighlightEnabled(): Boolean {
        // Backed by the single-tap-pause default key through singleTapPauseEnabled.
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "8"))
            (s!!.`surgeon$dispatch`("8", arrayOf<Any?>(this)) as Boolean)
        else
            singleTapPauseEnabled.value
    }

    private val singleTapPauseEnabled = lazy { isSingleTapPauseDefaultEnabled() }

    fun isSingleTapPauseDefaultEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "79"))
            return s!!.`surgeon$dispatch`("79", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_single_tap_pause_default", true)
    }

    fun isHighlightPreloadEnabled(): Boolean {
        // Backed by the portrait video offset key through portraitOffsetEnabled.
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "9"))
            (s!!.`surgeon$dispatch`("9", arrayOf<Any?>(this)) as Boolean)
        else
            portraitOffsetEnabled.value
    }

    private val portraitOffsetEnabled = lazy { isPortraitOffsetEnabled() }

    fun isPortraitOffsetEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "80"))
            return s!!.`surgeon$dispatch`("80", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_portrait_video_offset_enable", true)
    }

    fun isVipLimitEnabled(): Boolean {
        // Backed by the toast optimisation key through toastOptFlag.
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "10"))
            (s!!.`surgeon$dispatch`("10", arrayOf<Any?>(this)) as Boolean)
        else
            toastOptFlag.value
    }

    private val toastOptFlag = lazy { isToastOptEnabled() }

    fun isToastOptEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "81"))
            return s!!.`surgeon$dispatch`("81", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_toast_opt_enable", true)
    }

    fun isSmartQualityEnabled(): Boolean {
        // Backed by the subtitle position slide key through subtitlePositionEnabled.
        val s = `$surgeonFlag`
        return if (InstrumentAPI.support(s, "11"))
            (s!!.`surgeon$dispatch`("11", arrayOf<Any?>(this)) as Boolean)
        else
            subtitlePositionEnabled.value
    }

    private val subtitlePositionEnabled = lazy { isSubtitlePositionSlideEnabled() }

    fun isSubtitlePositionSlideEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "82"))
            return s!!.`surgeon$dispatch`("82", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_player_cloud_normerel_position_slide_enable", true)
    }

    fun getBackgroundPlayTagMaxCount(): Int {
        // Returns the cached subtitle plugin maximum. It is a different value from the
        // background-play tag limit given by getBackgroundPlayTagMaxCountConfig.
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "12"))
            return s!!.`surgeon$dispatch`("12", arrayOf<Any?>(this)) as Int
        return subtitleMaxNum.value
    }

    private val subtitleMaxNum = lazy { getSubtitlePluginMaxNum() }

    fun getSubtitlePluginMaxNum(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "83"))
            return s!!.`surgeon$dispatch`("83", emptyArray<Any?>()) as Int
        // CMS returns text. For example, "50" gives 50, while null, "" or "abc" fail toIntOrNull
        // and give 1000. Negative numbers pass through unchanged.
        return getCMSService().getParamConfig("cms_player_cloud_normerel_plugin_max_num", "")?.toIntOrNull() ?: 1000
    }

    fun getSubtitleFileExtensions(): List<String> {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "13"))
            @Suppress("UNCHECKED_CAST")
            return s!!.`surgeon$dispatch`("13", arrayOf<Any?>(this)) as List<String>
        // Cached list of subtitle extensions, computed on the first call.
        return subtitleFileExtensions.value
    }

    private val subtitleFileExtensions = lazy { readSubtitleFileExtensions() }

    // 逗号分隔的字幕扩展名，空配置回退默认列表
    fun readSubtitleFileExtensions(): List<String> {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "84"))
            @Suppress("UNCHECKED_CAST")
            return s!!.`surgeon$dispatch`("84", emptyArray<Any?>()) as List<String>
        // Example: "srt,,ass" splits into "srt", "", "ass", and the filter leaves ["srt", "ass"].
        // Entries are not trimmed, so "srt, ass" keeps " ass" with its leading space. Text such as
        // " , " survives the blank check but filters down to empty, and ifEmpty then turns it into
        // null, so getSuffixSubtitle() is used.
        return getCMSService().getParamConfig("cloud_oblenex_subtitle_api_file_ext", "")
            ?.takeIf { it.isNotBlank() }
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?.ifEmpty { null }
            ?: getSuffixSubtitle()
    }

    fun isSubtitleFormulaEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "14"))
            return s!!.`surgeon$dispatch`("14", arrayOf<Any?>(this)) as Boolean
        // Cached result of isSubtitleFormulaCmsEnabled.
        return subtitleFormulaFlag.value
    }

    private val subtitleFormulaFlag = lazy { isSubtitleFormulaCmsEnabled() }

    fun isSubtitleFormulaCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "85"))
            return s!!.`surgeon$dispatch`("85", emptyArray<Any?>()) as Boolean
        // Both parts are needed: the CMS key, which passes false as its fallback, and the device
        // record "ro.global.feature.subtitle_formula". When the CMS part is false, hasRecord is
        // not called.
        return getCMSService().getParamBoolean("cms_cd_player_subtitle_formula_enable", false)
            && VideoServiceDelegate.instance.hasRecord("ro.global.feature.subtitle_formula")
    }

    fun getSubtitleScaleDefault(): Float {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "15"))
            return s!!.`surgeon$dispatch`("15", arrayOf<Any?>(this)) as Float
        // Backed by the subtitle formula outline scale through subtitleOutlineScale.
        return subtitleOutlineScale.value
    }

    private val subtitleOutlineScale = lazy { getSubtitleFormulaOutlineScale() }

    fun getSubtitleFormulaOutlineScale(): Float {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "86"))
            return s!!.`surgeon$dispatch`("86", emptyArray<Any?>()) as Float
        // toFloatOrNull turns "0.75" into 0.75f, while null or text such as "half" gives 0.5f. No
        // range check is applied, so zero or negative values are returned as given.
        return getCMSService().getParamConfig("cms_cd_player_subtitle_formula_outline_scale", "0.5")
            ?.toFloatOrNull() ?: 0.5f
    }

    fun isSubtitleDownloadCheckEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "16"))
            return s!!.`surgeon$dispatch`("16", arrayOf<Any?>(this)) as Boolean
        // Cached download-check switch, read from CMS once.
        return subtitleCheckEnabled.value
    }

    private val subtitleCheckEnabled = lazy { isSubtitleCheckDownloadCmsEnabled() }

    fun isSubtitleCheckDownloadCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "87"))
            return s!!.`surgeon$dispatch`("87", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_player_cloud_normerel_check_download", true)
    }

    fun isSubtitleFidsDeleteCheckEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "17"))
            return s!!.`surgeon$dispatch`("17", arrayOf<Any?>(this)) as Boolean
        // Cached fids-delete check switch, read from CMS once.
        return subtitleFidsEnabled.value
    }

    private val subtitleFidsEnabled = lazy { isSubtitleCheckFidsDeleteCmsEnabled() }

    fun isSubtitleCheckFidsDeleteCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "88"))
            return s!!.`surgeon$dispatch`("88", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_player_subtitle_check_fids_delete", true)
    }

    fun isNextEpisodeEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "18"))
            return s!!.`surgeon$dispatch`("18", arrayOf<Any?>(this)) as Boolean
        // Unlike the neighbouring switches, this one has no lazy cache, so a CMS change is seen on
        // the next call.
        return getCMSService().getParamBoolean("cms_cloud_talroro_next_episode_enable", false)
    }

    fun isSeriesCrossTabAutoplayEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "19"))
            return s!!.`surgeon$dispatch`("19", arrayOf<Any?>(this)) as Boolean
        // Cached cross-tab autoplay switch. Its CMS fallback is false.
        return seriesCrossTabFlag.value
    }

    private val seriesCrossTabFlag = lazy { isSeriesCrossTabAutoplayCmsEnabled() }

    fun isSeriesCrossTabAutoplayCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "89"))
            return s!!.`surgeon$dispatch`("89", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cloud_series_cross_tab_autoplay_enable", false)
    }

    fun isSeriesCrossTabLoopToFirstEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "20"))
            return s!!.`surgeon$dispatch`("20", arrayOf<Any?>(this)) as Boolean
        // Cached loop-to-first switch. Its CMS fallback is true.
        return loopToFirstEnabled.value
    }

    private val loopToFirstEnabled = lazy { isSeriesCrossTabLoopToFirstCmsEnabled() }

    fun isSeriesCrossTabLoopToFirstCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "90"))
            return s!!.`surgeon$dispatch`("90", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cloud_series_cross_tab_loop_to_first_enable", true)
    }

    fun isNestedSeriesEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "21"))
            return s!!.`surgeon$dispatch`("21", arrayOf<Any?>(this)) as Boolean
        // Cached nested-series switch. Its CMS fallback is false.
        return nestedSeriesFlag.value
    }

    private val nestedSeriesFlag = lazy { isNestedSeriesCmsEnabled() }

    fun isNestedSeriesCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "91"))
            return s!!.`surgeon$dispatch`("91", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_enable_nested_series", false)
    }

    fun isRecommendSchemeEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "22"))
            return s!!.`surgeon$dispatch`("22", arrayOf<Any?>(this)) as Boolean
        // Cached result of isRecommendSchemeCmsEnabled.
        return recommendSchemeEnabled.value
    }

    private val recommendSchemeEnabled = lazy { isRecommendSchemeCmsEnabled() }

    // 非空且不为 "0" 即视为开启
    fun isRecommendSchemeCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "92"))
            return s!!.`surgeon$dispatch`("92", emptyArray<Any?>()) as Boolean
        // Examples: "" or "0" give false, "1" or "B" give true, and a null result gives false
        // through the elvis.
        return getCMSService().getParamConfig("cms_video_recommend_scheme", "0")?.let { it.isNotEmpty() && it != "0" } ?: false
    }

    fun getSubtitleRequestDefault(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "23"))
            return s!!.`surgeon$dispatch`("23", arrayOf<Any?>(this)) as String
        // Returns the cached recommend container string held in recommendContainer.
        return recommendContainer.value
    }

    private val recommendContainer = lazy { getRecommendContainerConfig() }

    fun getRecommendContainerConfig(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "93"))
            return s!!.`surgeon$dispatch`("93", emptyArray<Any?>()) as String
        // A null result from CMS becomes the empty string, so callers get "" rather than null and
        // must handle it.
        return getCMSService().getParamConfig("cms_video_recommend_container", "") ?: ""
    }

    fun getSupportRight(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "24"))
            return s!!.`surgeon$dispatch`("24", arrayOf<Any?>(this)) as String
        // The value is a single comma-separated string. It is returned unsplit, and the same
        // default is used when CMS returns null.
        return getCMSService().getParamConfig("cms_cloud_filev2play_support_right", "trial_1080P_zhizhen,trial_act_video")
            ?: "trial_1080P_zhizhen,trial_act_video"
    }

    fun isQualityDecideV2Enabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "25"))
            return s!!.`surgeon$dispatch`("25", arrayOf<Any?>(this)) as Boolean
        // Cached quality-decide-v2 switch. isOpenFluentPlayEnabledForSDK combines it with the
        // experiment mode.
        return isEntryVisibleCached.value
    }

    /**
     * Holds the first result of isQualityDecideV2CmsEnabled, whatever the field's name suggests.
     */
    private val isEntryVisibleCached = lazy { isQualityDecideV2CmsEnabled() }

    fun isQualityDecideV2CmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "94"))
            return s!!.`surgeon$dispatch`("94", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_enable_quality_decide_v2", true)
    }

    fun isAvQualityVipUseLimitEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "26"))
            return s!!.`surgeon$dispatch`("26", arrayOf<Any?>(this)) as Boolean
        // Evaluated on every call. HEVC support from CodecCapability is checked first, and the CMS
        // key is queried only when it is true.
        return CodecCapability.instance.isHevcSupported() &&
            getCMSService().getParamBoolean("cms_cloud_talroro_av_quailty_88vip_uselimit", true)
    }

    fun getSmartQualityConfig(): SmartQualityConfig {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "68"))
            return s!!.`surgeon$dispatch`("68", arrayOf<Any?>(this)) as SmartQualityConfig
        // The container string comes from the cached CMS config (id 65 can replace it), so it is
        // fixed after the first call. The mobile prefer mode and the max speed are recomputed on
        // every call.
        val containerSpeed = run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "65"))
                s1!!.`surgeon$dispatch`("65", arrayOf<Any?>(this)) as String
            else
                smartQualityContainer.value
        }
        val maxSpeed = run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "69"))
                s1!!.`surgeon$dispatch`("69", arrayOf<Any?>(this)) as Float
            else
                when {
                    VideoServiceDelegate.instance.isVip() -> 3.0f
                    CodecCapability.instance.isHevcSupported() -> 2.0f
                    else -> 1.5f
                }
        }
        // The arguments are passed by position, in the constructor's order: container string,
        // mobile prefer mode, max speed.
        return SmartQualityConfig(
            containerSpeed,
            getMobilePreferMode(),
            maxSpeed
        )
    }

    /**
     * Caches the raw smart-quality string, so a CMS update does not reach getSmartQualityConfig
     * until the process restarts.
     */
    private val smartQualityContainer = lazy { getSmartQualityConfigString() }

    fun getSmartQualityConfigString(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "111"))
            return s!!.`surgeon$dispatch`("111", emptyArray<Any?>()) as String
        // The default is an &-joined list of key=value pairs. It is returned as raw text without
        // parsing here, and a null CMS result gives the same text.
        return getCMSService().getParamConfig(
            "cms_smart_quality_config",
            "adaptive_stream_mode=1&wifi_start_range=480-1080&mobile_save_range=480-720&mobile_hq_range=480-1080"
        ) ?: "adaptive_stream_mode=1&wifi_start_range=480-1080&mobile_save_range=480-720&mobile_hq_range=480-1080"
    }

    fun getSmartQualityExperimentMode(): SmartQualityExperimentMode {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "46"))
            return s!!.`surgeon$dispatch`("46", arrayOf<Any?>(this)) as SmartQualityExperimentMode
        // Its return value is not kept. The call simply runs before the mode is resolved, on every
        // invocation.
        SmartQualityPrefs.getFeatureFirstSeenTime()
        val experimentMode = run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "27"))
                s1!!.`surgeon$dispatch`("27", arrayOf<Any?>(this)) as Int
            else
                experimentModeValue.value
        }
        // The cached integer from getQualityAutoConfig is mapped through
        // SmartQualityExperimentMode.fromValue.
        return SmartQualityExperimentMode.fromValue(experimentMode)
    }

    private val experimentModeValue = lazy { getQualityAutoConfig() }

    fun getQualityAutoConfig(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "95"))
            return s!!.`surgeon$dispatch`("95", emptyArray<Any?>()) as Int
        // "2" gives 2, while null or "x" give 0. No range check is applied before fromValue.
        return getCMSService().getParamConfig("cms_video_quality_auto", "0")?.toIntOrNull() ?: 0
    }

    fun getMobilePreferMode(): MobilePreferMode {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "66"))
            return s!!.`surgeon$dispatch`("66", arrayOf<Any?>(this)) as MobilePreferMode
        // Read from the local store on every call, with no cache. When nothing is stored,
        // MobilePreferMode.SAVE's value is used, and the stored int is mapped back through
        // fromValue.
        val mode = EventTracker.Analytics.getInt(
            AnalyticsKey.CLOUD_PLAYER,
            "cloud_talroro_smart_quality_mobile_prefer_mode",
            MobilePreferMode.SAVE.value
        )
        return MobilePreferMode.fromValue(mode)
    }

    fun setMobilePreferModeConfig(mode: MobilePreferMode) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "67")) {
            s!!.`surgeon$dispatch`("67", arrayOf<Any?>(this, mode))
            return
        }
        // Stores the enum's value under the same key that getMobilePreferMode reads, so the next
        // getSmartQualityConfig call picks it up.
        EventTracker.Analytics.setInt(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_smart_quality_mobile_prefer_mode", mode.value)
    }

    // 负值时回退 30
    fun getSmartQualityStartSpeedThreshold(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "47"))
            return s!!.`surgeon$dispatch`("47", arrayOf<Any?>(this)) as Int
        val value = run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "28"))
                s1!!.`surgeon$dispatch`("28", arrayOf<Any?>(this)) as Int
            else
                newUserDays.value
        }
        // Examples: CMS "-5" gives -5 and is replaced by 30, "0" stays 0, and "45" stays 45. Unset
        // or unparsable text already became 30 in getQualityAutoNewUserDays.
        return if (value < 0) 30 else value
    }

    /**
     * Caches getQualityAutoNewUserDays for the threshold above.
     */
    private val newUserDays = lazy { getQualityAutoNewUserDays() }

    fun getQualityAutoNewUserDays(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "96"))
            return s!!.`surgeon$dispatch`("96", emptyArray<Any?>()) as Int
        return getCMSService().getParamConfig("cms_video_quality_auto_new_user_days", "30")?.toIntOrNull() ?: 30
    }

    fun isSmartQualityPlaceholderEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "29"))
            return s!!.`surgeon$dispatch`("29", arrayOf<Any?>(this)) as Boolean
        // Cached placeholder switch. Its CMS fallback is true.
        return smartQualityPlaceholderEnabled.value
    }

    private val smartQualityPlaceholderEnabled = lazy { isSmartQualityPlaceholderCmsEnabled() }

    fun isSmartQualityPlaceholderCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "97"))
            return s!!.`surgeon$dispatch`("97", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_smart_quality_placeholder_enable", true)
    }

    fun isSmartQualityStartEnabledForSDK(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "48"))
            return s!!.`surgeon$dispatch`("48", arrayOf<Any?>(this)) as Boolean
        // Both parts must be true. && skips the "adaptive_stream_start" device record when the
        // fluent-play gate is false, and that gate in turn needs the experiment mode's
        // isEntryVisible and the cached quality-decide-v2 switch.
        return isOpenFluentPlayEnabledForSDK() && run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "50"))
                s1!!.`surgeon$dispatch`("50", arrayOf<Any?>(this)) as Boolean
            else
                VideoServiceDelegate.instance.hasRecord("ro.global.feature.adaptive_stream_start")
        }
    }

    fun isOpenFluentPlayEnabledForSDK(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "49"))
            return s!!.`surgeon$dispatch`("49", arrayOf<Any?>(this)) as Boolean
        // Calls getSmartQualityExperimentMode each time, so its SmartQualityPrefs call runs again.
        // The mode value itself stays cached.
        return getSmartQualityExperimentMode().isEntryVisible && isQualityDecideV2Enabled()
    }

    fun isSmartQualityStartOn(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "70"))
            return s!!.`surgeon$dispatch`("70", arrayOf<Any?>(this)) as Boolean
        // The stored choice is read only when the SDK gate passes. Otherwise false is returned,
        // whatever is stored.
        if (!isSmartQualityStartEnabledForSDK()) return false
        return SmartQualityPrefs.isSmartStartOn()
    }

    fun setSmartQualityStartOn(value: Boolean) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "71")) {
            s!!.`surgeon$dispatch`("71", arrayOf<Any?>(this, value))
            return
        }
        // When the gate is false, the write is dropped without notice. Nothing is stored, so the
        // value will not appear if the gate opens later.
        if (!isSmartQualityStartEnabledForSDK()) return
        SmartQualityPrefs.setSmartStartOn(value)
    }

    fun isAutoHdrPlusSupported(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "41"))
            return s!!.`surgeon$dispatch`("41", arrayOf<Any?>(this)) as Boolean
        // Device capability checked on each call through VideoServiceDelegate.hasRecord. No CMS
        // key is involved.
        return VideoServiceDelegate.instance.hasRecord("ro.global.feature.auto_hdr_plus")
    }

    fun isAutoRenderingFilterSupported(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "42"))
            return s!!.`surgeon$dispatch`("42", arrayOf<Any?>(this)) as Boolean
        return VideoServiceDelegate.instance.hasRecord("ro.global.feature.auto_rendering_filter")
    }

    fun isAutoNativeRenderEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "30"))
            return s!!.`surgeon$dispatch`("30", arrayOf<Any?>(this)) as Boolean
        // The CMS half of this check is the cached upload-dolby-detect switch, not a
        // render-specific key.
        val cmsResult = run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "31"))
                s1!!.`surgeon$dispatch`("31", arrayOf<Any?>(this)) as Boolean
            else
                audioPanelFlag.value
        }
        // Both parts must be true. The device record, or dispatch id 40, is consulted only when
        // the cached switch is on.
        return cmsResult && run {
            val s1 = `$surgeonFlag`
            if (InstrumentAPI.support(s1, "40"))
                s1!!.`surgeon$dispatch`("40", arrayOf<Any?>(this)) as Boolean
            else
                VideoServiceDelegate.instance.hasRecord("ro.global.feature.auto_native_render")
        }
    }

    /**
     * Holds the first result of isUploadDolbyDetectEnabled, which isAutoNativeRenderEnabled reads.
     */
    private val audioPanelFlag = lazy { isUploadDolbyDetectEnabled() }

    fun isUploadDolbyDetectEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "98"))
            return s!!.`surgeon$dispatch`("98", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_enable_upload_dolby_detect", true)
    }

    fun isOfflineHistoryReportEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "32"))
            return s!!.`surgeon$dispatch`("32", arrayOf<Any?>(this)) as Boolean
        // Cached offline history report switch. Its CMS fallback is true.
        return offlineHistoryReportEnabled.value
    }

    private val offlineHistoryReportEnabled = lazy { isOfflineHistoryReportCmsEnabled() }

    fun isOfflineHistoryReportCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "99"))
            return s!!.`surgeon$dispatch`("99", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_enable_offline_history_report", true)
    }

    fun isSeekUiOptEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "33"))
            return s!!.`surgeon$dispatch`("33", arrayOf<Any?>(this)) as Boolean
        // Cached seek UI optimisation switch. Its CMS fallback is true.
        return seekUiOptEnabled.value
    }

    private val seekUiOptEnabled = lazy { isSeekUiOptCmsEnabled() }

    fun isSeekUiOptCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "100"))
            return s!!.`surgeon$dispatch`("100", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_enable_seek_ui_opt", true)
    }

    fun isAiHighlightEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "34"))
            return s!!.`surgeon$dispatch`("34", arrayOf<Any?>(this)) as Boolean
        // Cached AI highlight switch. Its CMS fallback is false.
        return aiHighlightFlag.value
    }

    private val aiHighlightFlag = lazy { isAiHighlightCmsEnabled() }

    fun isAiHighlightCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "101"))
            return s!!.`surgeon$dispatch`("101", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cloud_talroro_ai_highlight_enable", false)
    }

    fun getSmartQualityMobilePrefer(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "35"))
            return s!!.`surgeon$dispatch`("35", arrayOf<Any?>(this)) as String
        // Returns the cached AI highlight auth card address from aiHighlightAuthCardUrl.
        return aiHighlightAuthCardUrl.value
    }

    private val aiHighlightAuthCardUrl = lazy { getAiHighlightAuthCardUrlConfig() }

    // 空白配置回退默认图地址
    fun getAiHighlightAuthCardUrlConfig(): String {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "102"))
            return s!!.`surgeon$dispatch`("102", emptyArray<Any?>()) as String
        // A null result or text such as "  " both fall back to the built-in address.
        return getCMSService().getParamConfig("cms_cd_ai_highlight_auth_card_url", AI_HIGHLIGHT_AUTH_CARD_URL)
            ?.takeIf { v -> v.isNotBlank() } ?: AI_HIGHLIGHT_AUTH_CARD_URL
    }

    /**
     * Used only as the fallback in shouldAlwaysGenerateFolder when no local choice is stored.
     */
    private fun getAiHighlightAlwaysGenerateDefaultValue(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "36"))
            return s!!.`surgeon$dispatch`("36", arrayOf<Any?>(this)) as Boolean
        return aiHighlightAlwaysGenerate.value
    }

    private val aiHighlightAlwaysGenerate = lazy { isAiHighlightAlwaysGenerateEnabled() }

    fun isAiHighlightAlwaysGenerateEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "103"))
            return s!!.`surgeon$dispatch`("103", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_ai_highlight_always_generate_default", false)
    }

    fun getAiHighlightSnapReleaseDistance(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "37"))
            return s!!.`surgeon$dispatch`("37", arrayOf<Any?>(this)) as Int
        // Cached snap release distance, read from CMS once.
        return aiHighlightSnapReleaseDistance.value
    }

    private val aiHighlightSnapReleaseDistance = lazy { getAiHighlightSnapReleaseDistanceConfig() }

    fun getAiHighlightSnapReleaseDistanceConfig(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "104"))
            return s!!.`surgeon$dispatch`("104", emptyArray<Any?>()) as Int
        // "32" gives 32, while null or "abc" give 24. The value is not range-checked.
        return getCMSService().getParamConfig("cms_cd_ai_highlight_snap_release_distance", "24")
            ?.toIntOrNull() ?: 24
    }

    fun isAiHighlightSnapCompensationEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "38"))
            return s!!.`surgeon$dispatch`("38", arrayOf<Any?>(this)) as Boolean
        // Cached snap compensation switch. Its CMS fallback is true.
        return aiHighlightSnapCompensation.value
    }

    private val aiHighlightSnapCompensation = lazy { isAiHighlightSnapCompensationCmsEnabled() }

    fun isAiHighlightSnapCompensationCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "105"))
            return s!!.`surgeon$dispatch`("105", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_ai_highlight_snap_compensation_enable", true)
    }

    fun isAiHighlightPreloadEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "39"))
            return s!!.`surgeon$dispatch`("39", arrayOf<Any?>(this)) as Boolean
        // Cached highlight preload switch from cms_cloud_talroro_highlight_enable_preload. This
        // differs from isHighlightPreloadEnabled, which reads the portrait offset key.
        return highlightPreloadEnabled.value
    }

    private val highlightPreloadEnabled = lazy { isHighlightPreloadCmsEnabled() }

    fun isHighlightPreloadCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "106"))
            return s!!.`surgeon$dispatch`("106", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cloud_talroro_highlight_enable_preload", false)
    }

    fun isTranscodeRawReplaceEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "43"))
            return s!!.`surgeon$dispatch`("43", arrayOf<Any?>(this)) as Boolean
        // A second dispatch check under id 44 sits between the id 43 check and the cached value,
        // so either id can replace the result.
        val s1 = `$surgeonFlag`
        return if (InstrumentAPI.support(s1, "44"))
            s1!!.`surgeon$dispatch`("44", arrayOf<Any?>(this)) as Boolean
        else
            transcodeRawReplaceEnabled.value
    }

    private val transcodeRawReplaceEnabled = lazy { isTranscodeRawReplaceCmsEnabled() }

    fun isTranscodeRawReplaceCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "107"))
            return s!!.`surgeon$dispatch`("107", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_cd_transcode_raw_replace", true)
    }

    fun isFrozenVideoContextOnRecreateEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "45"))
            return s!!.`surgeon$dispatch`("45", arrayOf<Any?>(this)) as Boolean
        // Cached frozen-context-on-recreate switch. Its CMS fallback is true.
        return frozenVideoContextOnRecreate.value
    }

    private val frozenVideoContextOnRecreate = lazy { isFrozenVideoContextOnRecreateCmsEnabled() }

    fun isFrozenVideoContextOnRecreateCmsEnabled(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "108"))
            return s!!.`surgeon$dispatch`("108", emptyArray<Any?>()) as Boolean
        return getCMSService().getParamBoolean("cms_frozen_video_context_on_recreate", true)
    }

    /**
     * 智能选集始终生成：本地设置优先，未设置时取 CMS 默认值
     */
    fun shouldAlwaysGenerateFolder(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "53"))
            return s!!.`surgeon$dispatch`("53", arrayOf<Any?>(this)) as Boolean
        // Kotlin evaluates the default argument eagerly, so the CMS default getter runs on every
        // call even when a stored value exists. Its lazy field keeps the real CMS query to one.
        return EventTracker.Analytics.getBoolean(
            AnalyticsKey.CLOUD_PLAYER,
            "cloud_talroro_ai_highlight_always_generate",
            getAiHighlightAlwaysGenerateDefaultValue()
        )
    }

    fun setAiHighlightAlwaysGenerate(value: Boolean) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "54")) {
            s!!.`surgeon$dispatch`("54", arrayOf<Any?>(this, value))
            return
        }
        // Writes the key that shouldAlwaysGenerateFolder reads first, with the CMS default only as
        // its fallback.
        EventTracker.Analytics.setBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_ai_highlight_always_generate", value)
    }

    /**
     * 是否已有背景播放的本地设置
     */
    fun isBackgroundPlayCached(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "57"))
            return s!!.`surgeon$dispatch`("57", arrayOf<Any?>(this)) as Boolean
        // Checks only whether the key used by isBackgroundPlay and setBackgroundPlay is present.
        // This lets callers tell a user choice from the CMS default.
        return EventTracker.Analytics.contains(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play")
    }

    fun getIsAiHighlightChapterProgress(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "55"))
            return s!!.`surgeon$dispatch`("55", arrayOf<Any?>(this)) as Boolean
        // Local preference, true when nothing is stored. No CMS default is involved.
        return EventTracker.Analytics.getBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_ai_highlight_chapter_progress", true)
    }

    fun setAiHighlightChapterProgress(value: Boolean) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "56")) {
            s!!.`surgeon$dispatch`("56", arrayOf<Any?>(this, value))
            return
        }
        EventTracker.Analytics.setBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_ai_highlight_chapter_progress", value)
    }

    fun getBackgroundPlayTagCountKey(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "60"))
            return s!!.`surgeon$dispatch`("60", arrayOf<Any?>(this)) as Int
        // Locally stored counter, 0 when absent.
        return EventTracker.Analytics.getInt(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play_tag_count", 0)
    }

    fun setBackgroundPlayTagCountKey(count: Int) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "61")) {
            s!!.`surgeon$dispatch`("61", arrayOf<Any?>(this, count))
            return
        }
        // The count is stored exactly as given. No bounds are applied here.
        EventTracker.Analytics.setInt(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play_tag_count", count)
    }

    fun getBackgroundPlayTagMaxCountConfig(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "62"))
            return s!!.`surgeon$dispatch`("62", arrayOf<Any?>(this)) as Int
        // Read on every call, with no cache. "5" gives 5, while null or "x" give 3.
        return getCMSService().getParamConfig("cms_video_bg_play_new_tag_max_count", "3")?.toIntOrNull() ?: 3
    }

    fun getSubtitleMaxCountBase(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "63"))
            return s!!.`surgeon$dispatch`("63", arrayOf<Any?>(this)) as Int
        // Returns the cached play-way default from getPlayWayDefaultConfig.
        return playWayDefault.value
    }

    private val playWayDefault = lazy { getPlayWayDefaultConfig() }

    fun getPlayWayDefaultConfig(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "109"))
            return s!!.`surgeon$dispatch`("109", emptyArray<Any?>()) as Int
        // "1" gives 1, while null or unparsable text give 0.
        return getCMSService().getParamConfig("cms_cloud_talroro_play_way_default", "0")?.toIntOrNull() ?: 0
    }

    fun getSubtitleMaxCount(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "64"))
            return s!!.`surgeon$dispatch`("64", arrayOf<Any?>(this)) as Int
        // Returns the cached portrait play-way default from getPlayWayPortraitDefaultConfig.
        return playWayPortraitDefault.value
    }

    private val playWayPortraitDefault = lazy { getPlayWayPortraitDefaultConfig() }

    fun getPlayWayPortraitDefaultConfig(): Int {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "110"))
            return s!!.`surgeon$dispatch`("110", emptyArray<Any?>()) as Int
        // "2" gives 2, while null or unparsable text give 0.
        return getCMSService().getParamConfig("cms_cloud_talroro_play_way_portrait_default", "0")?.toIntOrNull() ?: 0
    }

    /**
     * 背景播放：本地设置优先，未设置时取 CMS 默认值
     */
    fun isBackgroundPlay(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "51"))
            return s!!.`surgeon$dispatch`("51", arrayOf<Any?>(this)) as Boolean
        // The default argument isBackgroundPlayDefault() is evaluated on every call, but it reads
        // the lazy copy of the CMS background-play switch, so CMS is queried only once.
        return EventTracker.Analytics.getBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play", isBackgroundPlayDefault())
    }

    fun setBackgroundPlay(value: Boolean) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "52")) {
            s!!.`surgeon$dispatch`("52", arrayOf<Any?>(this, value))
            return
        }
        // After this write, isBackgroundPlayCached returns true.
        EventTracker.Analytics.setBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play", value)
    }

    fun getBackgroundPlayUserGuideShown(): Boolean {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "58"))
            return s!!.`surgeon$dispatch`("58", arrayOf<Any?>(this)) as Boolean
        // Local flag, false when nothing has been stored yet.
        return EventTracker.Analytics.getBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play_user_guide_show", false)
    }

    fun setBackgroundPlayUserGuideShown(value: Boolean) {
        val s = `$surgeonFlag`
        if (InstrumentAPI.support(s, "59")) {
            s!!.`surgeon$dispatch`("59", arrayOf<Any?>(this, value))
            return
        }
        EventTracker.Analytics.setBoolean(AnalyticsKey.CLOUD_PLAYER, "cloud_talroro_background_play_user_guide_show", value)
    }
}
