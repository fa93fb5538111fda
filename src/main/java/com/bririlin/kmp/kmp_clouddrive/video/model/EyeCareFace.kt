/*
 * Bundles one face's box and key points; id, score, yaw, pitch and visibilities default to zero or
 * empty.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareFace(
    val bounds: EyeCareFaceBounds,
    val keyPoints: List<EyeCareFacePoint>,
    val faceId: Int = 0,
    val score: Float = 0f,
    val yawRadians: Float = 0f,
    val pitchRadians: Float = 0f,
    val visibilities: List<Float> = emptyList()
)
