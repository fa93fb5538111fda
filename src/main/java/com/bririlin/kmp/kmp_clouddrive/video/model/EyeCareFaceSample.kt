/*
 * One analyzed frame: timestamp, image size, inference time, and an optional face and focal
 * lengths.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareFaceSample(
    val timestampNs: Long,
    val imageWidth: Int,
    val imageHeight: Int,
    val inferenceMs: Long,
    val face: EyeCareFace? = null,
    val focalLengthX: Float? = null,
    val focalLengthY: Float? = null,
)
