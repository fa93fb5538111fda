/*
 * Holds serializable eye-care guidance thresholds with defaults, and rejects out-of-range values
 * when an instance is built.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EyeCareGuideTechnicalConfig(
    @SerialName("brightness_difference_threshold")
    val brightnessDifferenceThreshold: Float = 0.3f,
    @SerialName("long_video_remaining_minutes")
    val longVideoRemainingMinutes: Long = 90,
    @SerialName("long_watching_minutes")
    val longWatchingMinutes: Long = 40,
) {
    init {
        // require throws IllegalArgumentException, so a threshold such as 1.5 or -0.1 fails
        // construction; both 0 and 1 are allowed.
        require(brightnessDifferenceThreshold in 0f..1f)
        // Zero or negative minutes are rejected; the lower bound is 1.
        require(longVideoRemainingMinutes in 1L..153722867280912L)
        require(longWatchingMinutes in 1L..153722867280912L)
    }
}
