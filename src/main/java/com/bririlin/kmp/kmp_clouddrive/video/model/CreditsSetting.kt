package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * Opening and closing credits of a video, each a "start-end" range in seconds (for example
 * "5-95"); null or blank when the video has none.
 */
@Serializable
data class CreditsSetting(
    val opening: String? = null,
    val closing: String? = null,
)
