/*
 * Serializable AIStudioResponse carrying template batch data, left null when the payload has no
 * data field.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateBatchResponse(
    override val code: Int,
    override val msg: String,
    val data: TemplateBatchData? = null,
) : AIStudioResponse()
