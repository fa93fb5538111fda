package layout

/**
 * Layout state of the chat content area: whether the bottom area (input bar) is laid out below
 * the content ([hasBottom]), the padding kept at the bottom of the content in pixels (the IME
 * height while it is shown), and whether the session list is open over the content.
 */
data class ChatLayoutState(
    val hasBottom: Boolean = true,
    val bottomPadding: Int = 0,
    val isSessionListOpen: Boolean = false,
)
