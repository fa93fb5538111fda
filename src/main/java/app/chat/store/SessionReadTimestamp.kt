/*
 * Wraps a session's nullable read_at value, which may be absent.
 */
package app.chat.store

data class SessionReadTimestamp(
    val read_at: Long?
) {
    override fun toString(): String = "Get_session_read_timestamp(read_at=$read_at)"
}
