/*
 * Serializable highlight option; every field is nullable and defaults to null, so missing JSON
 * keys still decode.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import kotlinx.serialization.Serializable

@Serializable
data class HighlightOptionDto(
    val type: String? = null,
    val title: String? = null,
    val selected: Boolean? = null,
)
