package chat.bridge

/**
 * The query a chat window is opened with (carried by ChatOpenParams.imageSource and taken by the
 * chat input as its first message): the text to send, where it was sent from ("is_mid_vqa_voice",
 * a suggestion's position …), the kind of source ("is_mid_vqa_func" …), the session and trace it
 * belongs to, the creation time of the image session it continues, the engine mode
 * ([EngineMode]: "none", "ds", "drs") and the search mode. An empty query opens the window with
 * nothing sent.
 */
data class ImageSource @JvmOverloads constructor(
    var query: String,
    var from: String = "",
    var sourceType: String = "",
    var sessionId: String? = null,
    var traceId: String? = null,
    var sessionIdImageCreateTime: Long? = null,
    var engineMode: String = "",
) {
    /** The search mode asked for by a deep link's "search_mode" parameter; empty for the default. */
    private var searchMode: String = ""

    /** Whether the chat pulls the session's earlier events as soon as it opens with this query. */
    var syncPullEvents: Boolean = false

    fun getSearchMode(): String = searchMode

    fun setSearchMode(mode: String) {
        searchMode = mode
    }
}
