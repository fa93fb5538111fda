package cardmodel

/** What a resource card holds: its [resourceGroups] and the [shortcutList] it offers. */
data class CardPayload(
    val resourceGroups: List<ResourceGroup> = emptyList(),
    val shortcutList: List<ShortcutItem> = emptyList(),
)
