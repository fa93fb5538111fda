package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * One file address of a space item's content (its urls list). Defaults to null, so a payload
 * lacking it still decodes.
 */
@Serializable
data class SpaceItemUrl(
    val url: String? = null
)
