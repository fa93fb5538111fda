package app.chatstate

/** A request the page makes of a chat bar: its name and parameters, answered by its resolvers. */
class ChatState(val name: String, val params: Map<String, Any?> = emptyMap()) {

    companion object {
        @JvmStatic
        fun toMap(state: ChatState): Map<String, Any?> = mapOf("name" to state.name, "params" to state.params)
    }
}
