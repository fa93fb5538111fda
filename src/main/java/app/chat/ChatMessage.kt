package app.chat

/**
 * One question as it is sent: its text and contents, the ids that tie it to its request and
 * message, the page and scene it was asked from and the agent that should answer it. Missing
 * values are filled with defaults when the request is built.
 */
data class ChatMessage(
    val query: String? = null,
    val contents: List<Content>? = null,
    val channelId: String? = null,
    val agentType: String? = null,
    val messageId: String? = null,
    val aggregatedMessageId: String? = null,
    val requestId: String? = null,
    val chatId: String? = null,
    val clickContent: String? = null,
    val pageType: String? = null,
    val pageZone: String? = null,
    val queryInteractionType: String? = null,
    val searchText: String? = null,
    val trackId: String? = null,
    val scene: String? = null,
    val subScene: String? = null,
    val contextInfo: String? = null,
) {
    /** One part of the question: its content, its mime type and its metadata as JSON text. */
    data class Content(
        val content: String? = null,
        val mimeType: String? = null,
        val metaData: String? = null,
    )
}
