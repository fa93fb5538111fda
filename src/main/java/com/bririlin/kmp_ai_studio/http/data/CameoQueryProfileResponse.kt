package com.bririlin.kmp_ai_studio.http.data

import cameo.http.data.ProfileItem
import kotlinx.serialization.Serializable

/**
 * The user's own cameo profile; data is null when there is none.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoQueryProfileResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: ProfileItem? = null,
) : AIStudioResponse(), CameoResponse<ProfileItem>
