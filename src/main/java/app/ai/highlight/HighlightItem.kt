package app.ai.highlight

/** One entry of a highlight list: the [id] of its chapter and the [title] shown for it. */
data class HighlightItem(
    val id: String,
    val title: String,
)
