/*
 * Serializable response with a code, a message and optional resource data, which is null when the
 * payload omits it.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AiStudioResourceResponse(
    override val code: Int,
    override val msg: String,
    val data: ResourceData? = null
): AIStudioResponse()
