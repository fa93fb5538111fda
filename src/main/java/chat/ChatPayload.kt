package chat

/** A question handed to the chat from outside it: its text, the tool scene, its images and ext. */
data class ChatPayload(
    val content: String,
    val aiToolScene: String,
    val attachments: List<ImageAttachment>,
    val ext: String?,
)
