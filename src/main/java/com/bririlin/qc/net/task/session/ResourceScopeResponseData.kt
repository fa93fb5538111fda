/*
 * Serializable response data holding only an optional session_id, which defaults to null.
 */
package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResourceScopeResponseData(
    @SerialName("session_id")
    val sessionId: String? = null,
)
