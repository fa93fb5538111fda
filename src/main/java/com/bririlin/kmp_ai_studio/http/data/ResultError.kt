package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * One failure a generation reports among its results: its message, shown on the result card.
 * Defaults to null, so a payload lacking it still decodes.
 */
@Serializable
data class ResultError(
    val message: String? = null
)
