/*
 * Holds a session's resource count and items; a missing count deserializes as 0, a missing list as
 * null.
 */
package com.bririlin.qc.net.task.msg.model

import app.chat.model.SessionResourceItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionResource(
    @SerialName("resource_count")
    val count: Int = 0,
    @SerialName("resource_list")
    val list: List<SessionResourceItem>? = null,
)
