/*
 * Parameters for opening a new session; only biz, targetSessionId and title lack defaults.
 */
package chat.bridge

data class ChatOpenNewSessionParams constructor(
    val biz: String?,
    val targetSessionId: String?,
    val title: String?,
    val position: String? = null,
    val isMainSession: Boolean? = false,
    val showSlidePanel: Boolean = true,
)
