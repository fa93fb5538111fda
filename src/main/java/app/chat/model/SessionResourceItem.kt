package app.chat.model

import kotlinx.serialization.Serializable

/**
 * 会话资源项
 */
@Serializable
data class SessionResourceItem(
    val fileName: String? = null
)
