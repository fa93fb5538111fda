package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Search results: a page of templates.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class ASSearchListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: TemplateFeedData? = null,
) : AIStudioResponse()
