/*
 * Models the serialized recommendation list reply; its feed data is nullable, so callers must
 * handle null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class RecommendListResponse(
    override val code: Int,
    override val msg: String,
    val data: TemplateFeedData?,
) : AIStudioResponse()
