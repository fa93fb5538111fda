/*
 * Holds a serializable reference face height in centimeters, which defaults to 14.0 when the input
 * omits it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class EyeCareDistanceEstimationConfig(
    @SerialName("reference_face_height_cm")
    val referenceFaceHeightCm: Double = 14.0,
) {
    init {
        // Throws IllegalArgumentException for NaN, infinite, zero or negative heights.
        require(referenceFaceHeightCm.isFinite() && referenceFaceHeightCm > 0)
    }
}
