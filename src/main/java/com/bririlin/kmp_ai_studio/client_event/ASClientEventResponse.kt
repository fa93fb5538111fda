/*
 * Holds a serializable status and message, treating a null status as zero.
 */
package com.bririlin.kmp_ai_studio.client_event

import kotlinx.serialization.Serializable

@Serializable
class ASClientEventResponse(var status: Int? = 0, var message: String? = null) {
    val statusOrDefault: Int
        get() = status ?: 0
}
