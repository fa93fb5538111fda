/*
 * Holds one topic row of a chat session, where only session_id and topic_id are non-null. toString
 * prints every field under the Chat_topic label.
 */
package app.chat.store

data class ChatTopic(
    val session_id: String,
    val topic_id: String,
    val title: String?,
    val pos: String?,
    val point: String?,
    val type: Long?,
    val created_at: Long?,
    val local_create_at: Long?
) {
    override fun toString(): String =
        "Chat_topic(session_id=$session_id, topic_id=$topic_id, title=$title, pos=$pos, point=$point, type=$type, created_at=$created_at, local_create_at=$local_create_at)"
}
