/*
 * Emits the chat_message and then the chat_request table name to a notification callback.
 */
package app.chat.store

internal class ChatTableNotifier : ((String) -> Unit) -> Unit {
    override fun invoke(emit: (String) -> Unit) {
        emit.invoke("chat_message")
        emit.invoke("chat_request")
    }
}
