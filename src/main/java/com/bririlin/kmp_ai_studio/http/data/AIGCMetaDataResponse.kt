package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of the AIGC metadata request; data holds the generated metadata string.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIGCMetaDataResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: MetaData? = null,
) : AIStudioResponse() {
    @Serializable
    data class MetaData(val metadata: String? = null)
}
