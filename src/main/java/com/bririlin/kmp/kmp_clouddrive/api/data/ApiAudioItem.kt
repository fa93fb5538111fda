package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One audio track a share preview offers. */
@Serializable
data class ApiAudioItem(
    val name: String? = null,
    val label: String? = null,
    val language: String? = null,
    val codec: String? = null,
    val selected: Boolean? = null,
    @SerialName("dolby_type") val dolbyType: String? = null,
    @SerialName("audio_info") val audioInfo: ApiAudioInfo? = null,
)
