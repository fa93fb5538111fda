package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of updating a cameo profile: data names the record the server wrote.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoUpdateProfileResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: RecordData? = null,
) : AIStudioResponse(), CameoResponse<CameoUpdateProfileResponse.RecordData> {
    /** The server's record of the change; an empty id means nothing was saved. */
    @Serializable
    data class RecordData(
        val recordId: String? = null,
    )
}
