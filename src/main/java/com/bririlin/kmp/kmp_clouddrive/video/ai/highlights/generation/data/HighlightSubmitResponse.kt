package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of a highlight submit: code 0 on success with [msg] otherwise, and in [data] the tasks the
 * submit started and the poll delay to use when a task gives none. All fields default, so missing
 * JSON keys still decode.
 */
@Serializable
data class HighlightSubmitResponse(
    val code: Int? = null,
    val msg: String? = null,
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val tasks: List<HighlightTask> = emptyList(),
        @SerialName("default_delay_ms") val defaultDelayMs: Long? = null,
    )
}
