package com.bririlin.kmp_ai_studio.http.data

import cameo.http.data.ProfileItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A random prompt (script) for a cameo creation or invitation, with the profiles it casts.
 * promptInfo and lorvaRel are the prompt in the two shapes the server sends; both are kept as JSON.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoRandomPromptResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: Data? = null,
) : AIStudioResponse(), CameoResponse<CameoRandomPromptResponse.Data> {
    @Serializable
    data class Data(
        val promptInfo: JsonObject? = null,
        val lorvaRel: JsonObject? = null,
        val profiles: List<ProfileItem>? = null,
    )
}
