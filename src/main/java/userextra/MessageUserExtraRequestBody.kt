package userextra

import kotlinx.serialization.Serializable

/** The request that sends the user's extra items of a message to the chat service. */
@Serializable
class MessageUserExtraRequestBody(
    val msgId: String?,
    val requestId: String?,
    val sessionId: String?,
    val extra: ExtraPayload
)
