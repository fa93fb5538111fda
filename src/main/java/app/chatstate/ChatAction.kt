package app.chatstate

/** Something a chat bar did, applied to the state host and passed to its event listeners. */
class ChatAction(val name: String) {

    val params: MutableMap<String, Any?> = LinkedHashMap()

    companion object {
        @JvmStatic
        fun toMap(action: ChatAction): Map<String, Any?> = mapOf("name" to action.name, "params" to action.params)
    }
}
