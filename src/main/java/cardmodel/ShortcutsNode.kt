package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One shortcut node: its title, the id a text placeholder refers to, its short name and the card it holds. */
@Serializable
data class ShortcutsNode(
    val title: String = "",
    @SerialName("shortcut_id")
    val shortcutId: String = "",
    @SerialName("compact_name")
    val compactName: String = "",
    @SerialName("card_payload")
    val cardPayload: CardPayload = CardPayload(),
)
