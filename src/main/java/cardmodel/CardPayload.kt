package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a resource card holds: its [resourceGroups] and the [shortcutList] it offers. */
@Serializable
data class CardPayload(
    @SerialName("resource_infos")
    val resourceGroups: List<ResourceGroup> = emptyList(),
    @SerialName("shortcut_list")
    val shortcutList: List<ShortcutItem> = emptyList(),
)
