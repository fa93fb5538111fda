package cardmodel

/**
 * One shortcut a card offers (an entry of "shortcut_list"): its [name], the [title] shown (the
 * "text" field), its [type] (for example "landing_page") and how it is used ([interactionMode], the
 * "scene" field, for example "scan").
 */
data class ShortcutItem(
    val name: String = "",
    val title: String = "",
    val type: String = "",
    val interactionMode: String = "",
)
