package app.chat.store

/**
 * One row of the message table: a message of request [req_id] in session [session_id], its place
 * ([m_index]) and kind, content and metadata, with digests of the metadata and content.
 */
data class ChatMessage(
    val session_id: String,
    val req_id: String,
    val type: Long,
    val m_index: Long,
    val msg_id_type: String,
    val action: String?,
    val meta_data: String?,
    val mime_type: String?,
    val content: String?,
    val role: String?,
    val status: String?,
    val scene: String?,
    val meta_data_sum: String?,
    val content_sum: String?,
)
