/*
 * Wraps AnalyticsKey preferences for smart quality. Each key holds a saved quality name plus a
 * companion "_ts" timestamp. There are also global times for when the feature was first seen, the
 * last manual switch and the last smart selection, and two boolean flags. Times come from Clock2
 * in milliseconds, and 0 means never set.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.utils.Clock2
import prefs.AnalyticsKey

object SmartQualityPrefs {

    /**
     * For example, the key "abc" gives "abc_ts". getKeyTimestamp reads this key and
     * saveSelectedQuality writes it.
     */
    private fun buildTimestampKey(spKey: String): String {
        return "${spKey}_ts"
    }

    private fun currentTimeMillis(): Long {
        return Clock2.getInstance().currentTimeMillis()
    }

    fun getSpString(spKey: String): String {
        if (spKey.isEmpty()) {
            return ""
        }
        return AnalyticsKey.getString(spKey)
    }

    fun getKeyTimestamp(spKey: String): Long {
        if (spKey.isEmpty()) {
            return 0L
        }
        return AnalyticsKey.getLong(
            buildTimestampKey(spKey),
            0L
        )
    }

    /**
     * The first call stores the current time. Later calls return the stored value, unless it is 0
     * or less, in which case it is overwritten again.
     */
    fun getFeatureFirstSeenTime(): Long {
        val savedTime = AnalyticsKey.getLong(
            "cloud_talroro_smart_quality_feature_first_seen_ts",
            0L
        )
        if (savedTime > 0L) {
            return savedTime
        }
        val currentTime = currentTimeMillis()
        AnalyticsKey.putLong(
            "cloud_talroro_smart_quality_feature_first_seen_ts",
            currentTime
        )
        return currentTime
    }

    fun getLastManualQualitySwitchTime(): Long {
        return AnalyticsKey.getLong(
            "cloud_talroro_last_manual_quality_switch_ts",
            0L
        )
    }

    /**
     * Every save also updates the global manual-switch time. The two timestamps come from separate
     * clock reads and can differ slightly.
     */
    fun saveSelectedQuality(spKey: String, resolutionName: String) {
        if (spKey.isEmpty() || resolutionName.isEmpty()) {
            return
        }
        AnalyticsKey.putString(spKey, resolutionName)
        AnalyticsKey.putLong(
            buildTimestampKey(spKey),
            currentTimeMillis()
        )
        AnalyticsKey.putLong(
            "cloud_talroro_last_manual_quality_switch_ts",
            currentTimeMillis()
        )
    }

    /** Whether playback starts at the smart quality; off until set. */
    fun isSmartStartOn(): Boolean {
        return AnalyticsKey.getBoolean(
            "cloud_talroro_smart_start_on",
            false
        )
    }

    fun setSmartStartOn(on: Boolean) {
        AnalyticsKey.putBoolean(
            "cloud_talroro_smart_start_on",
            on
        )
    }

    fun getSmartQualitySelectedTime(): Long {
        return AnalyticsKey.getLong(
            "cloud_talroro_smart_quality_selected_ts",
            0L
        )
    }

    fun isSmartQualitySelected(): Boolean {
        return AnalyticsKey.getBoolean(
            "cloud_talroro_smart_quality_selected",
            false
        )
    }

    /**
     * The timestamp changes on both true and false, so it marks the last change of the flag.
     */
    fun setSmartQualitySelected(selected: Boolean) {
        AnalyticsKey.putBoolean(
            "cloud_talroro_smart_quality_selected",
            selected
        )
        AnalyticsKey.putLong(
            "cloud_talroro_smart_quality_selected_ts",
            currentTimeMillis()
        )
    }
}
