package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * A page of the user's generated assets.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AssetListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: AssetListData? = null,
) : AIStudioResponse()
