package app.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request that marks one session of a biz as read (clears its unread count). */
@Serializable
data class ClearUnreadParams(
    @SerialName("biz_id")
    val bizId: String,
    @SerialName("session_id")
    val sessionId: String,
)
