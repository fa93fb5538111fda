package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A reply whose data is kept as raw JSON for the caller to read.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIStudioJsonResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: JsonElement? = null,
) : AIStudioResponse()
