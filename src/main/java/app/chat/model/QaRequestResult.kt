package app.chat.model

import com.bririlin.qc.net.ChatCommunication

/**
 * What a request got back so far: the connection of the answer (resource id, agent type, disconnect
 * signal), the answer messages, and whether it was rebuilt from a local record instead of the
 * network.
 */
data class QaRequestResult(
    val isLocal: Boolean = false,
    val communication: ChatCommunication? = null,
    val answers: List<ChatMessage>? = null,
    val messages: List<model.ChatMessage>? = null,
) {
    /** Whether this result came from the first package of the answer stream. */
    var isFirstPackage: Boolean = false
}
