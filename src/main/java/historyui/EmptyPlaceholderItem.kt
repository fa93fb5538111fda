package historyui

/** The only row of the chat history list while it has no sessions: the empty-state placeholder. */
class EmptyPlaceholderItem {
    override fun equals(other: Any?): Boolean = other is EmptyPlaceholderItem

    override fun hashCode(): Int = EmptyPlaceholderItem::class.java.hashCode()
}
