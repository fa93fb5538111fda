package historyui

/**
 * The footer row of the chat history list: while [isLoading] it shows that the next page is
 * loading; with [isFailed] it shows that loading failed (the list removes it again shortly after).
 */
data class FailureItem(val isLoading: Boolean = true, val isFailed: Boolean = false)
