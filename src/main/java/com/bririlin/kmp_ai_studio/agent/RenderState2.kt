package com.bririlin.kmp_ai_studio.agent

import kotlinx.serialization.Serializable

/**
 * Where a finished local render ended up: the uploaded picture's address, its CDN address and its
 * material id.
 */
@Serializable
data class RenderState2(
    val url: String? = null,
    val cdnUrl: String? = null,
    val materialId: String? = null,
)
