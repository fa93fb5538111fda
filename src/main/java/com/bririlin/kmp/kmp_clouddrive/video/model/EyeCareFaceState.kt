/*
 * Pairs an EyeCareFaceStatus, Inactive by default, with an optional EyeCareFaceSample, null by
 * default.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

data class EyeCareFaceState(
    val status: EyeCareFaceStatus = EyeCareFaceStatus.Inactive,
    val sample: EyeCareFaceSample? = null,
)
