/*
 * Holds Dolby Vision metadata decoded by kotlinx.serialization; each field defaults to null so
 * missing keys still decode.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DolbyVision(
    val profile: Int? = null,
    val level: Int? = null,

    @SerialName("is_dolby_support_compat")
    val isDolbyCompat: Boolean? = null
)
