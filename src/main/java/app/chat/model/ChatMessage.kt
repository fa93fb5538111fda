package app.chat.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One answer message of a chat request, as stored and sent to the answer widgets: its id, type,
 * sender role, time and session, the content with its mime type, the message's extra data and the
 * agent's execute steps (JSON text).
 */
@Serializable
data class ChatMessage @JvmOverloads constructor(
    val id: String? = null,
    val type: String? = null,
    val role: String? = null,
    @SerialName("create_time") val createTime: String? = null,
    @SerialName("session_id") val sessionId: String? = null,
    val content: String? = null,
    val reason: String? = null,
    val status: String? = null,
    @SerialName("mime_type") val mimeType: String? = null,
    val text: String? = null,
    val extra: String? = null,
    val ext: String? = null,
    val metadata: String? = null,
    val payload: String? = null,
    val event: String? = null,
    @SerialName("execute_steps") val executeSteps: String? = null,
) {
    /** Who sent the message (its role). */
    val sender: String?
        get() = role

    /** The extra data of the message, which is JSON text. */
    val extraJson: String?
        get() = extra
}
