package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Reply of parsing an invitation, as seen by the invitee; data is kept as raw JSON.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoInviteeResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: JsonElement? = null,
) : AIStudioResponse(), CameoResponse<JsonElement>
