package com.bririlin.qc.service.aitrack

import kotlinx.serialization.Serializable

/**
 * The answer to the AI track detail request: [success] is set by the task once a 200 body decoded;
 * [code] and [msg] are the server's (or the task's own, for a missing or failed body).
 */
@Serializable
data class AiTrackDetailResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val msg: String? = null,
    val data: AiTrackResult? = null,
)
