package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of adding a comment: data is the comment as stored by the server.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class AIStudioCommentAddResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: Comment? = null,
) : AIStudioResponse()
