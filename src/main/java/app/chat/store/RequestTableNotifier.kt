/*
 * Emits only the chat_request table name to a notification callback.
 */
package app.chat.store

internal class RequestTableNotifier : ((String) -> Unit) -> Unit {
    override fun invoke(emit: (String) -> Unit) {
        emit.invoke("chat_request")
    }
}
