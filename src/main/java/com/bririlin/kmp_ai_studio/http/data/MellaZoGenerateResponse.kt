/*
 * Serializable generate response with a code, a message and reassignable optional data, which
 * defaults to null when missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import mellazo.MellaZoData
import kotlinx.serialization.Serializable

@Serializable
data class MellaZoGenerateResponse(
    override val code: Int,
    override val msg: String,
    var data: MellaZoData? = null
): AIStudioResponse()
