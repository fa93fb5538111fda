package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Reply of the AIGC metadata request; data is kept as the raw JSON the server sent.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIGCMetaDataResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: JsonElement? = null,
) : AIStudioResponse()
