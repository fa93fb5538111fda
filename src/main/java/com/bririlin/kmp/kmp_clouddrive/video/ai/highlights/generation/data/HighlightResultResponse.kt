package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import kotlinx.serialization.Serializable

/**
 * Answer of a highlight result poll: code 0 on success with [msg] otherwise, and in [data] the
 * polled task with its stage and, once done, its detail. All fields default, so missing JSON keys
 * still decode.
 */
@Serializable
data class HighlightResultResponse(
    val code: Int? = null,
    val msg: String? = null,
    val data: HighlightTask? = null,
)
