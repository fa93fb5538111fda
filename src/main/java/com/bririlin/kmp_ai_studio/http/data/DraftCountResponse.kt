package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * How many drafts the user has.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class DraftCountResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: DraftData? = null,
) : AIStudioResponse()
