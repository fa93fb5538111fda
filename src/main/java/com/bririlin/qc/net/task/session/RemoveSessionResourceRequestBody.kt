/*
 * Serializable body carrying one required session id, serialized under the key session_id.
 */
package com.bririlin.qc.net.task.session

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RemoveSessionResourceRequestBody(
    @SerialName("session_id")
    val sessionId: String,
)
