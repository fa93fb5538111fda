package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData
import kotlinx.serialization.Serializable

/**
 * The inspiration (idea) feed: its tabs and their items.
 * A failed request is given as a negative code with the error message and no data.
 */
@Serializable
data class IdeaListResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: ASHomeIdeaData? = null,
) : AIStudioResponse()
