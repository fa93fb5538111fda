/*
 * Builds a ChatSessionRow from eight column values, passing them through unchanged and in the same
 * order; only session_id_ is non-null. As a function object, it can be handed to any code that
 * expects a mapper of this shape.
 */
package app.chat.store

internal class ChatSessionRowFactory : (
    session_id_: String,
    title: String?,
    title_owner: String?,
    sequence_id: String?,
    app_type: String?,
    service_id: String?,
    client_id: String?,
    created_at: Long?
) -> ChatSessionRow {
    override fun invoke(
        session_id_: String,
        title: String?,
        title_owner: String?,
        sequence_id: String?,
        app_type: String?,
        service_id: String?,
        client_id: String?,
        created_at: Long?
    ): ChatSessionRow {
        return ChatSessionRow(
            session_id_,
            title,
            title_owner,
            sequence_id,
            app_type,
            service_id,
            client_id,
            created_at
        )
    }
}
