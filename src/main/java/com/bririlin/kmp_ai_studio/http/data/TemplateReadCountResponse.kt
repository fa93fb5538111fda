/*
 * Serializable reply that carries only the inherited status code and message, with no payload.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateReadCountResponse(
    override val code: Int,
    override val msg: String,
) : AIStudioResponse()
