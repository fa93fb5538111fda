package chatconfig

/**
 * The web pages the native chat hands over to. The tree names no remote key or address for them,
 * so every url stays empty (its default) until set; callers must cope with an empty url.
 */
class ChatUrlConfig private constructor() {

    /** The web page of the chat history, opened for sessions the native list cannot show. */
    @Volatile
    var historyH5Url: String = ""

    companion object {
        private val INSTANCE = ChatUrlConfig()

        @JvmStatic
        fun get(): ChatUrlConfig = INSTANCE
    }
}
