package com.bririlin.kmp_ai_studio.http.data

import cameo.http.data.ProfileItem
import kotlinx.serialization.Serializable

/**
 * Profiles recommended to the user; profileItem is the user's own profile when the server
 * returns it alongside.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoRecommendProfileResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: Data? = null,
) : AIStudioResponse(), CameoResponse<CameoRecommendProfileResponse.Data> {
    @Serializable
    data class Data(
        val profileItem: ProfileItem? = null,
        val profiles: List<ProfileItem>? = null,
    )
}
