package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of the highlight check: code 0 on success with [msg] otherwise, and in [data] whether the
 * user may generate (status 1) and, in its info, whether the entry supports highlights
 * (entryStatus 1), the result title and text, the right type (1 has the right) and the tasks known
 * for the video. All fields default, so missing JSON keys still decode.
 */
@Serializable
data class HighlightCheckResponse(
    val code: Int? = null,
    val msg: String? = null,
    val data: Data? = null,
) {
    @Serializable
    data class Data(
        val status: Int? = null,
        val info: Info? = null,
    )

    @Serializable
    data class Info(
        @SerialName("entry_status") val entryStatus: Int? = null,
        @SerialName("result_title") val resultTitle: String? = null,
        @SerialName("result_desc") val resultDesc: String? = null,
        @SerialName("right_type") val rightType: Int? = null,
        val tasks: List<HighlightTask> = emptyList(),
    )
}
