package app.chat.model

import kotlinx.serialization.Serializable

/**
 * 会话资源
 */
@Serializable
data class SessionResource(
    val count: Int = 0,
    val list: List<SessionResourceItem>? = null
)
