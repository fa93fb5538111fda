package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A multi-load result written back into a chat session: the session, the request and its items. */
@Serializable
data class MultiLoadResponse<T>(
    @SerialName("session_id")
    val sessionId: String = "",
    @SerialName("request_id")
    val requestId: String = "",
    val list: List<T> = emptyList(),
)
