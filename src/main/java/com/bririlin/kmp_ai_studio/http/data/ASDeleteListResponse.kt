package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of deleting records: data lists the records deleted.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASDeleteListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: DeleteData? = null,
) : AIStudioResponse()
