/*
 * Sealed serializable base type that gives every response a status code and message.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
sealed class AIStudioResponse {
    abstract val code: Int
    abstract val msg: String
    /**
     * Only code 0 counts as success; any other code is failure.
     */
    val isSuccess: Boolean
        get() = code == 0
}
