package com.bririlin.kmp.kmp_clouddrive.video.util

import prefs.AnalyticsKey

/**
 * The player's remembered quality choices: the resolution saved per video key and when, when the
 * smart quality entry was first seen, the last manual switch, whether smart quality is on and
 * whether the user allows the adaptive stream start. The values are those of SmartQualityPrefs.
 */
object ChatEntryManager {

    private const val KEY_ADAPTIVE_STREAM = "cloud_talroro_smart_quality_adaptive_stream_on"

    /** Notes the time the smart quality entry was first seen, once. */
    @JvmStatic
    fun ensureInitialized() {
        SmartQualityPrefs.getFeatureFirstSeenTime()
    }

    @JvmStatic
    fun getFirstEntryTime(): Long = SmartQualityPrefs.getFeatureFirstSeenTime()

    /** When the user last picked a quality by hand; 0 when never. */
    @JvmStatic
    fun getLastEntryTime(): Long = SmartQualityPrefs.getLastManualQualitySwitchTime()

    @JvmStatic
    fun isSmartQualityEnabled(): Boolean = SmartQualityPrefs.isSmartQualitySelected()

    /** The user's adaptive stream start choice; on until turned off. */
    @JvmStatic
    fun isAdaptiveStreamEnabled(): Boolean = AnalyticsKey.getBoolean(KEY_ADAPTIVE_STREAM, true)

    @JvmStatic
    fun setAdaptiveStreamEnabled(enabled: Boolean) {
        AnalyticsKey.putBoolean(KEY_ADAPTIVE_STREAM, enabled)
    }

    /** The resolution saved under [spKey]; "" when none. */
    @JvmStatic
    fun loadResolutionValue(spKey: String): String = SmartQualityPrefs.getSpString(spKey)

    /** When the resolution under [spKey] was saved; 0 when never. */
    @JvmStatic
    fun loadResolutionTime(spKey: String): Long = SmartQualityPrefs.getKeyTimestamp(spKey)

    @JvmStatic
    fun saveResolutionValue(spKey: String, resolutionName: String) {
        SmartQualityPrefs.saveSelectedQuality(spKey, resolutionName)
    }
}
