/*
 * Serializable API response that carries only the inherited code and message fields.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class UpdateListOperation(
    override val code: Int,
    override val msg: String,
) : AIStudioResponse()
