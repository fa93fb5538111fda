package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Benefit details of the account; data is kept as raw JSON.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASQwenBenefitDetailResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: JsonElement? = null,
) : AIStudioResponse()
