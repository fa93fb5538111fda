package userextra

/** The request that sends the user's extra items of a message to the chat service. */
class MessageUserExtraRequestBody(
    val msgId: String?,
    val requestId: String?,
    val sessionId: String?,
    val extra: ExtraPayload
)
