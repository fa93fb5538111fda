/*
 * Serializable eye-care light level read from snake_case keys, whose init block throws
 * IllegalArgumentException on out-of-range values, so bad input fails at construction or decoding.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EyeCareLightLevel(
    @SerialName("min_lux")
    val minLux: Float,
    val brightness: Int,
    @SerialName("blue_light_intensity")
    val blueLightIntensity: Float,
) {
    init {
        require(!minLux.isInfinite() && !minLux.isNaN() && minLux >= 0f)
        // Brightness zero is rejected; only 1 through 255 pass.
        require(brightness in 1..255)
        require(blueLightIntensity in 0f..1f)
    }
}
