/*
 * Exposes video playback settings drawn from two sources: remote parameters read through
 * getCMSService, and values stored on the device through ConfigAccessor in DEFAULT cache storage.
 * Properties declared with by lazy read their parameter once, on first access, and keep that value
 * for the life of the process. Properties with plain getters, and the functions, query again on
 * every call, so they see updated values. The adaptive stream gate is a chain:
 * isAdaptiveStreamAllowed needs isAdaptiveStreamStartEnabled, which needs isAdaptiveStreamUsable,
 * which needs both the experiment mode's entry visibility and isCrossTabSeriesAvailable; the
 * on/off state itself is held by ChatEntryManager.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.kmp_clouddrive.base.model.getSuffixSubtitle
import com.bririlin.kmp.kmp_clouddrive.video.model.MobilePreferMode
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityExperimentMode
import app.clouddrive.video.CacheKeyHelper
import storage.CacheStorageType
import storage.ConfigAccessor

/**
 * 视频播放配置工具类
 * 统一管理所有视频播放相关的配置参数
 */
object CloudVideoConfig {
    /** This object, under the name its Java callers use. */
    @JvmField
    val shared: CloudVideoConfig = this


    /**
     * Cached on first read and used only as the fallback for isBackgroundPlayOn when nothing is
     * stored locally; isBackgroundPlayFeatureEnabled reads the same key again on every call.
     */
    private val backgroundPlayDefault: Boolean by lazy { getCMSService().getParamBoolean("cms_video_background_play", true) }

    // 动态功能
    val isPlayerAutoSwitchEnabled: Boolean by lazy { getCMSService().getParamBoolean("cms_cd_player_switch_next_delete", true) }
    val isDownloadCheckEnabled: Boolean by lazy { getCMSService().getParamBoolean("cms_cd_player_download_check_fids_delete", true) }
    val isCrossTabSeriesAvailable: Boolean by lazy { getCMSService().getParamBoolean("enable_cloud_series_cross_tab_path", true) }
    val isSubtitleUserEnabled: Boolean by lazy { getCMSService().getParamBoolean("cms_cloud_talroro_subtitle_user_conf_enable", true) }

    // 清晰度相关
    val defaultQualityLevel: Int by lazy { getCMSService().getParamConfig("cms_cloud_talroro_quality_default", "2")?.toIntOrNull() ?: 2 }
    val subtitleExtensions: List<String> by lazy { getSuffixSubtitle() }
    /**
     * The remote text is cached on first read, while smartQualityConfig builds a new object on
     * each access, so a changed mobilePreferMode shows up without a restart.
     */
    private val smartQualityConfigDefault: String  by lazy {  getSmartQualityConfigText() }
    val smartQualityConfig: SmartQualityConfig
        get() = SmartQualityConfig(
            smartQualityConfigDefault,
            mobilePreferMode
        )

    // 智能清晰度 实验模式
    private val experimentModeValue: Int by lazy { getCMSService().getParamConfig("cms_smart_quality_experiment_mode", "1")?.toIntOrNull() ?: 1 }
    val experimentMode: SmartQualityExperimentMode
        get() {
            // Runs on every read, before the cached value is mapped to a mode.
            ChatEntryManager.ensureInitialized()
            return SmartQualityExperimentMode.fromValue(experimentModeValue)
        }

    /**
     * Stored locally; when no value is stored yet, the value of SAVE is passed as the default.
     */
    var mobilePreferMode: MobilePreferMode
        get() = MobilePreferMode.fromValue(ConfigAccessor.getInt(CacheStorageType.DEFAULT, "cloud_talroro_smart_quality_mobile_prefer_mode", MobilePreferMode.SAVE.value))
        set(value) {
            ConfigAccessor.putInt(CacheStorageType.DEFAULT, "cloud_talroro_smart_quality_mobile_prefer_mode", value.value)
        }

    /**
     * The default -1 serves as the "not configured" marker that effectiveNewUserDays replaces.
     */
    private val newUserDays: Int by lazy { getCMSService().getParamConfig("cms_smart_quality_new_user_days", "-1")?.toIntOrNull() ?: -1 }

    // 智能清晰度 新用户天数, 配置小于0时取30
    val effectiveNewUserDays: Int
        get() = if (newUserDays < 0) 30 else newUserDays

    /**
     * Evaluated on every read; because of the short-circuit in &&, the CacheKeyHelper check runs
     * only when isAdaptiveStreamUsable is true.
     */
    val isAdaptiveStreamStartEnabled: Boolean
        get() = isAdaptiveStreamUsable && CacheKeyHelper.isEnabled("ro.global.feature.adaptive_stream_start")
    val isAdaptiveStreamUsable: Boolean
        get() = experimentMode.isEntryVisible && isCrossTabSeriesAvailable
    val isAdaptiveStreamAllowed: Boolean
        get() = if (!isAdaptiveStreamStartEnabled) {
            false
        } else {
            ChatEntryManager.isAdaptiveStreamEnabled()
        }

    // 播放相关
    val isLoopToFirstEnabled: Boolean by lazy { getCMSService().getParamConfig("cms_video_loop_to_first", "0") == "1" }

    val isAutoPlay: Boolean by lazy { getCMSService().getParamBoolean("cms_cloud_series_auto_play_enable", true) }
    val isSubtitleEnabled: Boolean by lazy { getCMSService().getParamBoolean("cms_player_cloud_normerel_enable", true) }
    val isUserSubtitleFetchEnabled: Boolean by lazy { getCMSService().getParamBoolean("cms_cloud_series_get_user_subtitle_enable", true) }

    /**
     * True once any value is stored under the background play key, whether true or false, which
     * tells a value the user chose apart from the CMS default used by isBackgroundPlayOn.
     */
    val isBackgroundPlayUserEnabled: Boolean
        get() = ConfigAccessor.contains(CacheStorageType.DEFAULT, "cloud_talroro_background_play")
    /**
     * Read on every access, with 3 used when the parameter is missing or not a number.
     */
    val newTagMaxCount: Int
        get() = getCMSService().getParamConfig("cms_video_bg_play_new_tag_max_count", "3")?.toIntOrNull() ?: 3

    /**
     * Counter that starts at 0 when nothing is stored; this object only reads and writes it.
     */
    var backgroundPlayTagCount: Int
        get() = ConfigAccessor.getInt(CacheStorageType.DEFAULT, "cloud_talroro_background_play_tag_count", 0)
        set(value) {
            ConfigAccessor.putInt(CacheStorageType.DEFAULT, "cloud_talroro_background_play_tag_count", value)
        }

    var isBackgroundPlayOn: Boolean
        get() = ConfigAccessor.getBoolean(CacheStorageType.DEFAULT, "cloud_talroro_background_play", backgroundPlayDefault)
        set(value) {
            ConfigAccessor.putBoolean(CacheStorageType.DEFAULT, "cloud_talroro_background_play", value)
        }

    var isBackgroundPlayUserGuideShown: Boolean
        get() = ConfigAccessor.getBoolean(CacheStorageType.DEFAULT, "cloud_talroro_background_play_user_guide_show", false)
        set(value) {
            ConfigAccessor.putBoolean(CacheStorageType.DEFAULT, "cloud_talroro_background_play_user_guide_show", value)
        }

    /**
     * Both limits are cached on first read; an unparsable value falls back to 100 or 2.
     */
    val playbackTagLimit: Int by lazy { getCMSService().getParamConfig("cms_player_cloud_append_playlist_count", "100")?.toIntOrNull() ?: 100 }
    val retryCountLimit: Int by lazy { getCMSService().getParamConfig("cms_player_cloud_normerel_retry_seconds", "2")?.toIntOrNull() ?: 2 }

    /**
     * 设置是否开启自适应流
     */
    fun setAdaptiveStreamEnabled(enabled: Boolean) {
        // The call is silently dropped while the start gate is closed, so the stored state can
        // only change when the feature is available.
        if (!isAdaptiveStreamStartEnabled) return
        ChatEntryManager.setAdaptiveStreamEnabled(enabled)
    }

    // 字幕相关配置
    @JvmStatic
    val isSubtitlePositionSlideEnabled: Boolean
        get() = getCMSService().getParamBoolean("cms_player_cloud_normerel_position_slide_enable", true)

    @JvmStatic
    val isSubtitleCheckFidsDelete: Boolean
        get() = getCMSService().getParamBoolean("cms_cd_player_subtitle_check_fids_delete", true)

    @JvmStatic
    val isSubtitleCheckDownload: Boolean
        get() = getCMSService().getParamBoolean("cms_player_cloud_normerel_check_download", true)

    @JvmStatic
    fun getMaxSubtitlePluginNum(): Int {
        // The default is an empty string, which toIntOrNull turns into null, so a missing
        // parameter gives 1000.
        return getCMSService().getParamConfig("cms_player_cloud_normerel_plugin_max_num", "")?.toIntOrNull() ?: 1000
    }

    @JvmStatic
    val isCrossTabAutoplayEnabled: Boolean
        get() = getCMSService().getParamBoolean("cms_cloud_series_cross_tab_autoplay_enable", false)

    @JvmStatic
    val isCrossTabLoopToFirstEnabled: Boolean
        get() = getCMSService().getParamBoolean("cms_cloud_series_cross_tab_loop_to_first_enable", true)

    @JvmStatic
    val isQualityDecideV2Enabled: Boolean
        get() = getCMSService().getParamBoolean("cms_cd_enable_quality_decide_v2", true)

    @JvmStatic
    val isRecommendSchemeEnabled: Boolean
        get() {
            val scheme = getCMSService().getParamConfig("cms_video_recommend_scheme", "0")
            // Only null, an empty string or "0" disable the scheme; any other text, even "false",
            // enables it.
            return !(scheme == null || scheme.isEmpty() || scheme == "0")
        }

    @JvmStatic
    fun isBackgroundPlayFeatureEnabled(): Boolean {
        return getCMSService().getParamBoolean("cms_video_background_play", true)
    }

    @JvmStatic
    fun getSubtitleSuffixList(): List<String> {
        // Comma-separated list of subtitle extensions; when it is missing or blank, the built-in
        // list from getSuffixSubtitle is used.
        val suffixList = getCMSService().getParamConfig("cloud_oblenex_subtitle_api_file_ext", "")
        return if (suffixList.isNullOrBlank()) {
            getSuffixSubtitle()
        } else {
            // Entries are not trimmed: "srt,,ass, " becomes ["srt", "ass"], but "srt, ass" keeps "
            // ass" with its space. A value made only of separators, such as ",,", filters to empty
            // and falls back to the built-in list.
            suffixList.split(",").filter { it.isNotBlank() }.ifEmpty { getSuffixSubtitle() }
        }
    }

    @JvmStatic
    val isNestedSeriesEnabled: Boolean
        get() = getCMSService().getParamBoolean("cms_cd_enable_nested_series", false)

    @JvmStatic
    val playWayDefault: Int
        get() = getCMSService().getParamConfig("cms_cloud_talroro_play_way_default", "0")?.toIntOrNull() ?: 0

    @JvmStatic
    val playWayPortraitDefault: Int
        get() = getCMSService().getParamConfig("cms_cloud_talroro_play_way_portrait_default", "0")?.toIntOrNull() ?: 0

    @JvmStatic
    fun getAutoNewUserDays(): Int {
        return getCMSService().getParamConfig("cms_video_quality_auto_new_user_days", "30")?.toIntOrNull() ?:  30
    }

    @JvmStatic
    fun getAutoQualityLevel(): Int {
        return getCMSService().getParamConfig("cms_video_quality_auto", "0")?.toIntOrNull() ?: 0
    }

    @JvmStatic
    fun getSmartQualityConfigText(): String {
        // The same literal serves as the default argument and as the null fallback, so this never
        // returns null.
        return getCMSService().getParamConfig("cms_smart_quality_config", "adaptive_stream_mode=1&wifi_start_range=480-1080&mobile_save_range=480-720&mobile_hq_range=480-1080")
            ?: "adaptive_stream_mode=1&wifi_start_range=480-1080&mobile_save_range=480-720&mobile_hq_range=480-1080"
    }
}
