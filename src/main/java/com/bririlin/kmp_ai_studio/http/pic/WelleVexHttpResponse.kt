package com.bririlin.kmp_ai_studio.http.pic

/**
 * A reply of the picture generation service: its business code and message, and the "data"
 * object as JSON text (null when the reply had none).
 */
data class WelleVexHttpResponse(
    val code: Int,
    val msg: String? = null,
    val data: String? = null,
)
