package anchor

/**
 * Where a chat list should stay when its content changes: the adapter [position] of the item to
 * keep in place and that item's top [offset] in pixels from the top of the list.
 */
data class ScrollAnchor(
    val position: Int,
    val offset: Int,
)
