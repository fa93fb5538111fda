package model

/**
 * One message of a quick-chat answer as the QA repository stores it: its id, event type, sender
 * role and status, the content, and the agent's execute steps (JSON text).
 */
data class ChatMessage @JvmOverloads constructor(
    val id: String? = null,
    val type: String? = null,
    val role: String? = null,
    val status: String? = null,
    val content: String? = null,
    val executeSteps: String? = null,
)
