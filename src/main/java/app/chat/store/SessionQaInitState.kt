/*
 * Wraps the nullable has_init_request value read for a session.
 */
package app.chat.store

data class SessionQaInitState(
    val has_init_request: Long?
) {
    override fun toString(): String = "Get_session_qa_init_state(has_init_request=$has_init_request)"
}
