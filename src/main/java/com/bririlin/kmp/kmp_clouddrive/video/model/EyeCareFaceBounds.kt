/*
 * Holds a face box as its four edge coordinates, compared by value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareFaceBounds(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float
)
