/*
 * Serializable error response that supplies the code and msg values required by AIStudioResponse.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    override val code: Int,
    override val msg: String,
): AIStudioResponse()
