package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.Serializable

/** Coding of an audio track of a share preview. */
@Serializable
data class ApiAudioInfo(
    val codec: String? = null,
)
