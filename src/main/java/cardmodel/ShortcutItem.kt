package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One shortcut a card offers (an entry of "shortcut_list"): its [name], the [title] shown (the
 * "text" field), its [type] (for example "landing_page") and how it is used ([interactionMode], the
 * "scene" field, for example "scan").
 */
@Serializable
data class ShortcutItem(
    val name: String = "",
    @SerialName("text")
    val title: String = "",
    val type: String = "",
    @SerialName("scene")
    val interactionMode: String = "",
)
