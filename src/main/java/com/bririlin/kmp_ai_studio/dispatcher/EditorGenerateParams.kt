package com.bririlin.kmp_ai_studio.dispatcher

import kotlinx.serialization.Serializable

/**
 * The editor's generation settings passed along a dispatch as JSON: the resolution asked for
 * ("high_definition" asks for a lossless resize) and extra values such as "times" (how far an
 * image is expanded).
 */
@Serializable
data class EditorGenerateParams(
    val resolution: String? = null,
    val extras: Map<String, String> = emptyMap(),
)
