/*
 * Emits just the chat_session table name to a notification callback.
 */
package app.chat.store

internal class SessionTableNotifier : ((String) -> Unit) -> Unit {
    override fun invoke(emit: (String) -> Unit) {
        emit.invoke("chat_session")
    }
}
