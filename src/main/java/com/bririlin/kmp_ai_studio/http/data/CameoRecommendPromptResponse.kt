package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Prompts recommended (or offered for a remake); each prompt is kept as the JSON object the
 * server sent.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoRecommendPromptResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: Data? = null,
) : AIStudioResponse(), CameoResponse<CameoRecommendPromptResponse.Data> {
    @Serializable
    data class Data(
        val prompts: List<JsonObject>? = null,
    )
}
