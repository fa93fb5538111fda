/*
 * Stores a per-id integer quality (0, 1 or 2) as a string preference and keeps it in step with the
 * chosen resolution. Empty ids are never read or written. Missing or unparsable values read as 0.
 * A resolution change writes 1 or 2 for the two dolby names, leaves "smart" untouched, and resets
 * a stored 1 or 2 to 0 for any other name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import prefs.AnalyticsKey

object DolbyQualityPrefs {

    private fun buildPreferenceKey(uniqueId: String): String {
        return "dolby_quality_preference_" + uniqueId
    }

    /**
     * A stored "2" returns 2, while a stored "abc" returns 0.
     */
    fun getDolbyQuality(uniqueId: String): Int {
        if (uniqueId.isEmpty()) {
            return 0
        }
        // -1 marks a preference that was never stored
        val spQuality = AnalyticsKey.readString(
            buildPreferenceKey(uniqueId),
            "-1",
            "cloud_talroro_scene_record"
        ).toIntOrNull() ?: -1
        return if (spQuality != -1) {
            spQuality
        } else {
            0
        }
    }

    fun setDolbyQuality(uniqueId: String, quality: Int) {
        if (uniqueId.isEmpty()) {
            return
        }
        // Written as a decimal string to the same named store that getDolbyQuality reads from.
        AnalyticsKey.putString(
            buildPreferenceKey(uniqueId),
            quality.toString(),
            "cloud_talroro_scene_record"
        )
    }

    fun updateDolbyQualityForResolution(uniqueId: String, resolution: Resolution) {
        when (resolution.name) {
            "smart" -> {
                // DO NOTHING
            }

            "dolby_vision" -> {
                setDolbyQuality(uniqueId, 1)
            }

            "dolby_low" -> {
                setDolbyQuality(uniqueId, 2)
            }

            else -> {
                // A stored 0 or any value other than 1 or 2 is left unchanged.
                val dolbyQuality = getDolbyQuality(uniqueId)
                if (dolbyQuality == 1 ||
                    dolbyQuality == 2
                ) {
                    setDolbyQuality(uniqueId, 0)
                }
            }
        }
    }
}
