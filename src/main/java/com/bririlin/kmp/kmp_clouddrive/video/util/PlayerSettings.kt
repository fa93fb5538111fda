/*
 * Forwards each read and write to a single call and keeps no state of its own beyond one key, so
 * every value is only as cached as its source makes it. Most members go to PlayerGlobalSettings;
 * the smart quality choice goes to SmartQualityPrefs, and the VIP auto-switch flag goes to
 * EventTracker's analytics store. Several switches appear twice: once as a Kotlin property whose
 * getter is renamed with @get:JvmName, and once as a @JvmStatic function of the property's name.
 * The rename keeps the getter's JVM name from clashing with that function. Many differently named
 * members share one source, so changing a source changes all of its readers.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioPanelCmsConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareTechnicalConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityConfig
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityExperimentMode
import tracker.AnalyticsKey
import tracker.EventTracker

/**
 * The player's settings under the names the player code reads them by. Every value comes from
 * [PlayerGlobalSettings], which holds the CMS switches (the "...Enabled" readers read the CMS, the
 * "...Cached" ones the value kept since the first read) and the local preferences.
 */
object PlayerSettings {

    /**
     * Key of the flag written by setAutoSwitchToHighVip into the CLOUD_PLAYER analytics group;
     * nothing in this object reads it back.
     */
    private const val KEY_AUTO_SWITCH_TO_HIGH_VIP = "cloud_talroro_smart_quality_auto_switch_high_vip"

    // ---- cached switches (read once per process) ----

    /** The reworked toast and hint style. */
    @get:JvmName("vipLimitCachedValue")
    val isVipLimitCached: Boolean
        get() = PlayerGlobalSettings.isVipLimitEnabled()

    /**
     * Java-facing twin of the property above; both call isVipLimitEnabled, so they always agree.
     */
    @JvmStatic
    fun isVipLimitCached(): Boolean = PlayerGlobalSettings.isVipLimitEnabled()

    /** Single tap pauses by default. */
    @JvmStatic
    fun isHighlightCached(): Boolean = PlayerGlobalSettings.isHighlightEnabled()

    /** Long press speed lock. */
    @get:JvmName("autoQualityCachedValue")
    val isAutoQualityCached: Boolean
        get() = PlayerGlobalSettings.isAutoQualityEnabled()

    /**
     * Twin of the property above; both call isAutoQualityEnabled.
     */
    @JvmStatic
    fun isAutoQualityCached(): Boolean = PlayerGlobalSettings.isAutoQualityEnabled()

    /**
     * Reads the same isAutoQualityEnabled switch as the two members above, so all three change
     * together.
     */
    @JvmStatic
    fun isPlaySpeedGestureLockEnabled(): Boolean = PlayerGlobalSettings.isAutoQualityEnabled()

    /** The portrait revision of the player, which brings the bottom-left overlay and speed lock. */
    @get:JvmName("speedLockAvailableValue")
    val isSpeedLockAvailable: Boolean
        get() = PlayerGlobalSettings.isSpeedLockAvailable()

    /**
     * Twin of the property above; both call isSpeedLockAvailable.
     */
    @JvmStatic
    fun isSpeedLockAvailable(): Boolean = PlayerGlobalSettings.isSpeedLockAvailable()

    /**
     * Shares isSpeedLockAvailable with the two members above, so the overlay switch follows the
     * speed lock switch.
     */
    @JvmStatic
    fun isBottomLeftOverlayEnabled(): Boolean = PlayerGlobalSettings.isSpeedLockAvailable()

    /**
     * Calls isNestedSeriesEnabled; isNestedSeriesEnabled() further down calls
     * isNestedSeriesCmsEnabled, a separate source.
     */
    @JvmStatic
    fun isNestedCached(): Boolean = PlayerGlobalSettings.isNestedSeriesEnabled()

    /**
     * Calls isTranscodeRawReplaceEnabled; isTranscodeRawReplaceEnabled() further down calls the
     * separate isTranscodeRawReplaceCmsEnabled.
     */
    @JvmStatic
    fun isTranscodeCached(): Boolean = PlayerGlobalSettings.isTranscodeRawReplaceEnabled()

    /** The placeholder resolution shown while smart quality decides. */
    @JvmStatic
    fun isAudioPanelFlagCached(): Boolean = PlayerGlobalSettings.isSmartQualityPlaceholderEnabled()

    /**
     * Calls isAiHighlightPreloadEnabled; isHighlightPreloadEnabled() further down calls the
     * separate isHighlightPreloadCmsEnabled.
     */
    @JvmStatic
    fun isHighlightPreloadCached(): Boolean = PlayerGlobalSettings.isAiHighlightPreloadEnabled()

    /**
     * Reads the same isAiHighlightPreloadEnabled switch as isHighlightPreloadCached, despite its
     * name.
     */
    @get:JvmName("subtitleCachedValue")
    val isSubtitleCached: Boolean
        get() = PlayerGlobalSettings.isAiHighlightPreloadEnabled()

    /** The AI highlight feature. */
    @JvmStatic
    fun isEyeCareCached(): Boolean = PlayerGlobalSettings.isAiHighlightEnabled()

    /**
     * Together with isEyeCareCached, the member below and isAiHighlightEnabled(), this reads
     * isAiHighlightEnabled, so all four agree.
     */
    @JvmStatic
    fun isAIHighlightChapterEnabled(): Boolean = PlayerGlobalSettings.isAiHighlightEnabled()

    @JvmStatic
    fun isEyeCareShowAiHighlightChapterProgress(): Boolean = PlayerGlobalSettings.isAiHighlightEnabled()

    /** Seek markers snap back toward a chapter point when released close to it. */
    @get:JvmName("audioPanelCachedValue")
    val isAudioPanelCached: Boolean
        get() = PlayerGlobalSettings.isAiHighlightSnapCompensationEnabled()

    /**
     * Calls isSeriesCrossTabAutoplayEnabled; isSeriesCrossTabAutoplayEnabled() further down calls
     * the separate ...CmsEnabled variant.
     */
    @JvmStatic
    fun isSingleTapCached(): Boolean = PlayerGlobalSettings.isSeriesCrossTabAutoplayEnabled()

    /**
     * Calls isSeriesCrossTabLoopToFirstEnabled; isSeriesCrossTabLoopToFirstEnabled() further down
     * calls the separate ...CmsEnabled variant.
     */
    @JvmStatic
    fun isLongpressCached(): Boolean = PlayerGlobalSettings.isSeriesCrossTabLoopToFirstEnabled()

    /** Distance in dp within which a dragged seek marker snaps. */
    @JvmStatic
    fun markerSnapDistanceDp(): Int = PlayerGlobalSettings.getAiHighlightSnapReleaseDistance()

    /**
     * Same source as markerSnapDistanceDp; getAiHighlightSnapReleaseDistance() further down reads
     * the separate ...Config variant.
     */
    @JvmStatic
    fun seekMarkerAdsorbDistance(): Int = PlayerGlobalSettings.getAiHighlightSnapReleaseDistance()

    /** How many external items one import may bring. */
    val aiHighlightTagMaxCount: Int
        get() = PlayerGlobalSettings.getBackgroundPlayTagMaxCount()

    /**
     * Read from PlayerGlobalSettings on every access; nothing is held here.
     */
    val experimentMode: SmartQualityExperimentMode
        get() = PlayerGlobalSettings.getSmartQualityExperimentMode()

    // ---- smart quality ----

    @get:JvmName("smartQualityAvailableValue")
    val isSmartQualityAvailable: Boolean
        get() = PlayerGlobalSettings.isOpenFluentPlayEnabledForSDK()

    /**
     * Twin of the property above; both call isOpenFluentPlayEnabledForSDK.
     */
    @JvmStatic
    fun isSmartQualityAvailable(): Boolean = PlayerGlobalSettings.isOpenFluentPlayEnabledForSDK()

    /**
     * Follows the isSmartQualityStartOn switch. ChatEntryManager.isAdaptiveStreamEnabled reads a
     * separate stored user choice instead.
     */
    @get:JvmName("adaptiveStreamStartEnabledValue")
    val isAdaptiveStreamStartEnabled: Boolean
        get() = PlayerGlobalSettings.isSmartQualityStartOn()

    /**
     * Twin of the property above; both call isSmartQualityStartOn.
     */
    @JvmStatic
    fun isAdaptiveStreamStartEnabled(): Boolean = PlayerGlobalSettings.isSmartQualityStartOn()

    /**
     * Switch kept by PlayerGlobalSettings; the user's own choice is what getQualityAuto reads.
     */
    @JvmStatic
    fun isSmartQualityEnabled(): Boolean = PlayerGlobalSettings.isSmartQualityEnabled()

    /**
     * Follows the auto native render switch of PlayerGlobalSettings.
     */
    @JvmStatic
    fun isPlayerSmartEnhancementEnable(): Boolean = PlayerGlobalSettings.isAutoNativeRenderEnabled()

    @JvmStatic
    fun setSmartQualityOpen(open: Boolean) {
        // Writes the same preference as setQualityAuto, so the two setters are interchangeable.
        SmartQualityPrefs.setSmartQualitySelected(open)
    }

    @JvmStatic
    fun setQualityAuto(auto: Boolean) {
        // Same write as setSmartQualityOpen; getQualityAuto and
        // ChatEntryManager.isSmartQualityEnabled read this value back.
        SmartQualityPrefs.setSmartQualitySelected(auto)
    }

    /**
     * Reads the choice the two setters above store.
     */
    @JvmStatic
    fun getQualityAuto(): Boolean = SmartQualityPrefs.isSmartQualitySelected()

    /** Remembers that smart quality moved the user up to a VIP resolution on its own. */
    @JvmStatic
    fun setAutoSwitchToHighVip(value: Boolean) {
        // Stored in the analytics store under the CLOUD_PLAYER group and the key above.
        EventTracker.Analytics.setBoolean(AnalyticsKey.CLOUD_PLAYER, KEY_AUTO_SWITCH_TO_HIGH_VIP, value)
    }

    /**
     * Parsed config object; getSmartQualityConfigString below gives the raw string form from
     * PlayerGlobalSettings.
     */
    @JvmStatic
    fun getSmartQualityConfig(): SmartQualityConfig = PlayerGlobalSettings.getSmartQualityConfig()

    /**
     * Raw string form of the smart quality config, as PlayerGlobalSettings returns it.
     */
    @JvmStatic
    fun getSmartQualityConfigString(): String = PlayerGlobalSettings.getSmartQualityConfigString()

    /**
     * Threshold taken as an Int straight from getSmartQualityStartSpeedThreshold.
     */
    @JvmStatic
    fun getSmartQualityStartThreshold(): Int = PlayerGlobalSettings.getSmartQualityStartSpeedThreshold()

    /**
     * Day count passed through from getQualityAutoNewUserDays.
     */
    @JvmStatic
    fun getAutoNewUserDays(): Int = PlayerGlobalSettings.getQualityAutoNewUserDays()

    /**
     * Calls the CMS variant, while isAudioPanelFlagCached calls isSmartQualityPlaceholderEnabled.
     */
    @JvmStatic
    fun isSmartQualityPlaceholderEnabled(): Boolean = PlayerGlobalSettings.isSmartQualityPlaceholderCmsEnabled()

    /**
     * Calls isQualityDecideV2CmsEnabled on every read.
     */
    @JvmStatic
    fun isQualityDecideV2Enabled(): Boolean = PlayerGlobalSettings.isQualityDecideV2CmsEnabled()

    // ---- AI highlight ----

    @get:JvmName("aiHighlightAlwaysGenerateValue")
    val isAiHighlightAlwaysGenerate: Boolean
        get() = PlayerGlobalSettings.shouldAlwaysGenerateFolder()

    /**
     * Twin of the property above; both call shouldAlwaysGenerateFolder.
     */
    @JvmStatic
    fun isAiHighlightAlwaysGenerate(): Boolean = PlayerGlobalSettings.shouldAlwaysGenerateFolder()

    @JvmStatic
    fun setAiHighlightAlwaysGenerate(value: Boolean) {
        // Passes the value to PlayerGlobalSettings; any effect on the readers above depends on how
        // it stores it.
        PlayerGlobalSettings.setAiHighlightAlwaysGenerate(value)
    }

    @JvmStatic
    fun setShowAiHighlightChapterProgress(value: Boolean) {
        // Passes the value to setAiHighlightChapterProgress; nothing in this object reads it back.
        PlayerGlobalSettings.setAiHighlightChapterProgress(value)
    }

    @JvmStatic
    fun isAiHighlightEnabled(): Boolean = PlayerGlobalSettings.isAiHighlightEnabled()

    /**
     * Calls isAiHighlightAlwaysGenerateEnabled, a separate source from shouldAlwaysGenerateFolder.
     */
    @JvmStatic
    fun isAiHighlightAlwaysGenerateDefault(): Boolean = PlayerGlobalSettings.isAiHighlightAlwaysGenerateEnabled()

    /** The picture of the AI highlight authorization card. */
    @JvmStatic
    fun getSmartQualityMobileDefault(): String = PlayerGlobalSettings.getSmartQualityMobilePrefer()

    /**
     * Returns the config string from getAiHighlightAuthCardUrlConfig unchanged.
     */
    @JvmStatic
    fun getAiHighlightAuthCardUrl(): String = PlayerGlobalSettings.getAiHighlightAuthCardUrlConfig()

    /**
     * Calls the ...Config variant; markerSnapDistanceDp and seekMarkerAdsorbDistance read
     * getAiHighlightSnapReleaseDistance.
     */
    @JvmStatic
    fun getAiHighlightSnapReleaseDistance(): Int = PlayerGlobalSettings.getAiHighlightSnapReleaseDistanceConfig()

    /**
     * Calls the CMS variant; isAudioPanelCached reads isAiHighlightSnapCompensationEnabled.
     */
    @JvmStatic
    fun isAiHighlightSnapCompensationEnabled(): Boolean = PlayerGlobalSettings.isAiHighlightSnapCompensationCmsEnabled()

    /**
     * Calls isHighlightPreloadCmsEnabled; isHighlightPreloadCached reads
     * isAiHighlightPreloadEnabled.
     */
    @JvmStatic
    fun isHighlightPreloadEnabled(): Boolean = PlayerGlobalSettings.isHighlightPreloadCmsEnabled()

    // ---- CMS switches read afresh ----

    @JvmStatic
    fun getEyeCareTechnicalConfig(): EyeCareTechnicalConfig = PlayerGlobalSettings.readEyeCareTechnicalConfig()

    /**
     * Calls isAudioPanelConfigCmsEnabled on every read.
     */
    @JvmStatic
    fun isAudioPanelConfigEnabled(): Boolean = PlayerGlobalSettings.isAudioPanelConfigCmsEnabled()

    /**
     * Nullable; callers must handle a missing config.
     */
    @JvmStatic
    fun getAudioPanelCmsConfig(): AudioPanelCmsConfig? = PlayerGlobalSettings.getAudioPanelCmsConfig()

    /**
     * A second nullable getter with its own source, getAudioPanelConfig, separate from
     * getAudioPanelCmsConfig.
     */
    @JvmStatic
    fun getAudioPanelConfig(): AudioPanelCmsConfig? = PlayerGlobalSettings.getAudioPanelConfig()

    /**
     * Calls isVideoBackgroundPlay; isBackgroundPlay at the end calls the separate
     * isBackgroundPlay.
     */
    @JvmStatic
    fun isVideoBackgroundPlay(): Boolean = PlayerGlobalSettings.isVideoBackgroundPlay()

    /**
     * Calls isSpeedLockCmsEnabled; isSpeedLockAvailable reads a separate switch.
     */
    @JvmStatic
    fun isSpeedLockEnabled(): Boolean = PlayerGlobalSettings.isSpeedLockCmsEnabled()

    /**
     * Calls isPortraitRevisionEnabled on every read.
     */
    @JvmStatic
    fun isPortraitRevisionEnabled(): Boolean = PlayerGlobalSettings.isPortraitRevisionEnabled()

    @JvmStatic
    fun isLongpressRate2xEnabled(): Boolean = PlayerGlobalSettings.isLongpressRate2xEnabled()

    @JvmStatic
    fun isSingleTapPauseDefault(): Boolean = PlayerGlobalSettings.isSingleTapPauseDefaultEnabled()

    @JvmStatic
    fun isPortraitVideoOffsetEnabled(): Boolean = PlayerGlobalSettings.isPortraitOffsetEnabled()

    @JvmStatic
    fun isToastOptEnabled(): Boolean = PlayerGlobalSettings.isToastOptEnabled()

    @JvmStatic
    fun isSubtitlePositionSlideEnabled(): Boolean = PlayerGlobalSettings.isSubtitlePositionSlideEnabled()

    /**
     * Count passed through from getSubtitlePluginMaxNum.
     */
    @JvmStatic
    fun getSubtitleMaxNum(): Int = PlayerGlobalSettings.getSubtitlePluginMaxNum()

    /**
     * List read from readSubtitleFileExtensions on each call.
     */
    @JvmStatic
    fun getSubtitleFileExtensions(): List<String> = PlayerGlobalSettings.readSubtitleFileExtensions()

    @JvmStatic
    fun isSubtitleFormulaEnabled(): Boolean = PlayerGlobalSettings.isSubtitleFormulaCmsEnabled()

    @JvmStatic
    fun getSubtitleOutlineScale(): Float = PlayerGlobalSettings.getSubtitleFormulaOutlineScale()

    @JvmStatic
    fun isSubtitleDownloadCheckEnabled(): Boolean = PlayerGlobalSettings.isSubtitleCheckDownloadCmsEnabled()

    @JvmStatic
    fun isSubtitleCheckFidsDeleteEnabled(): Boolean = PlayerGlobalSettings.isSubtitleCheckFidsDeleteCmsEnabled()

    /**
     * Returns the string from getSubtitleRequestDefault unchanged.
     */
    @JvmStatic
    fun getSubtitleRequestDefault(): String = PlayerGlobalSettings.getSubtitleRequestDefault()

    @JvmStatic
    fun isNextEpisodeEnabled(): Boolean = PlayerGlobalSettings.isNextEpisodeEnabled()

    /**
     * Calls the CMS variant; isSingleTapCached reads isSeriesCrossTabAutoplayEnabled.
     */
    @JvmStatic
    fun isSeriesCrossTabAutoplayEnabled(): Boolean = PlayerGlobalSettings.isSeriesCrossTabAutoplayCmsEnabled()

    /**
     * Calls the CMS variant; isLongpressCached reads isSeriesCrossTabLoopToFirstEnabled.
     */
    @JvmStatic
    fun isSeriesCrossTabLoopToFirstEnabled(): Boolean = PlayerGlobalSettings.isSeriesCrossTabLoopToFirstCmsEnabled()

    /**
     * Calls the CMS variant; isNestedCached reads isNestedSeriesEnabled.
     */
    @JvmStatic
    fun isNestedSeriesEnabled(): Boolean = PlayerGlobalSettings.isNestedSeriesCmsEnabled()

    @JvmStatic
    fun isRecommendSchemeEnabled(): Boolean = PlayerGlobalSettings.isRecommendSchemeCmsEnabled()

    /**
     * Returns the string from getRecommendContainerConfig unchanged.
     */
    @JvmStatic
    fun getRecommendContainer(): String = PlayerGlobalSettings.getRecommendContainerConfig()

    @JvmStatic
    fun isUploadDolbyDetectEnabled(): Boolean = PlayerGlobalSettings.isUploadDolbyDetectEnabled()

    @JvmStatic
    fun isOfflineHistoryReportEnabled(): Boolean = PlayerGlobalSettings.isOfflineHistoryReportCmsEnabled()

    @JvmStatic
    fun isSeekUiOptEnabled(): Boolean = PlayerGlobalSettings.isSeekUiOptCmsEnabled()

    /**
     * Calls the CMS variant; isTranscodeCached reads isTranscodeRawReplaceEnabled.
     */
    @JvmStatic
    fun isTranscodeRawReplaceEnabled(): Boolean = PlayerGlobalSettings.isTranscodeRawReplaceCmsEnabled()

    /**
     * Calls isFrozenVideoContextOnRecreateCmsEnabled on every read.
     */
    @JvmStatic
    fun isFrozenVideoContextOnRecreate(): Boolean = PlayerGlobalSettings.isFrozenVideoContextOnRecreateCmsEnabled()

    /**
     * Int passed through from getPlayWayDefaultConfig; the portrait one below comes from its own
     * config call.
     */
    @JvmStatic
    fun getPlayWayDefault(): Int = PlayerGlobalSettings.getPlayWayDefaultConfig()

    /**
     * Int from getPlayWayPortraitDefaultConfig, separate from the default above.
     */
    @JvmStatic
    fun getPlayWayPortraitDefault(): Int = PlayerGlobalSettings.getPlayWayPortraitDefaultConfig()

    // ---- device and local settings ----

    @JvmStatic
    fun isAutoHdrPlusSupported(): Boolean = PlayerGlobalSettings.isAutoHdrPlusSupported()

    /** HDR playback follows the device's HDR rendering filter support. */
    @JvmStatic
    fun isHdrPlaybackEnabled(): Boolean = PlayerGlobalSettings.isAutoRenderingFilterSupported()

    /**
     * Calls isBackgroundPlay, separate from isVideoBackgroundPlay above.
     */
    @JvmStatic
    fun isBackgroundPlay(): Boolean = PlayerGlobalSettings.isBackgroundPlay()
}
