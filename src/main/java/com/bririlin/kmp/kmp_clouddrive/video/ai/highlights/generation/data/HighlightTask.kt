package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One task of the video highlight service as its responses list it: its id and type (120 is
 * highlight generation), its status and stage (1 running, 2 done), the code and message it
 * reports, how long to wait before polling again and when it expects to finish, and the detail of
 * the highlights once done. All fields default, so missing JSON keys still decode.
 */
@Serializable
data class HighlightTask(
    val taskId: String? = null,
    val type: Int = 0,
    val status: Int? = null,
    val stage: Int? = null,
    val code: Int? = null,
    val message: String? = null,
    val pollIntervalMs: Long? = null,
    val predictCompleteTimeMs: Long? = null,
    val detail: JsonObject? = null,
)
