/*
 * Holds one key point as an x, y pair, compared by value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareFacePoint(
    val x: Float,
    val y: Float
)
