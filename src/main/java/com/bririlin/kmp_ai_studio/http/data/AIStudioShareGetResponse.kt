package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of reading a share: data is the share record.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIStudioShareGetResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: ASShareCreateData? = null,
) : AIStudioResponse()
