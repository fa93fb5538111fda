package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.search.bean.SearchResultData
import kotlinx.serialization.Serializable

/**
 * Search results: a page of the creators and works found (see SearchResultData).
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASSearchListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: SearchResultData? = null,
) : AIStudioResponse()
