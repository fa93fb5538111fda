package com.bririlin.kmp.kmp_clouddrive.video.util

/**
 * The user's smart quality choice.
 */
object SmartQualitySetting {
    /** When the smart quality choice was last changed; 0 when never. */
    fun updatedAt(): Long = SmartQualityPrefs.getSmartQualitySelectedTime()
}
