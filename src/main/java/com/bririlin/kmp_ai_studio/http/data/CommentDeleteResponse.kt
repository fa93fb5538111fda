package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Reply of deleting a comment.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CommentDeleteResponse(
    override val code: Int = -1,
    override val msg: String = "",
    val data: CommentDeleteData? = null,
) : AIStudioResponse()
