package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of syncing the profile list: the same page shape as a profile query.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoSyncProfileResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: CameoProfileResponse.Data? = null,
) : AIStudioResponse(), CameoResponse<CameoProfileResponse.Data>
