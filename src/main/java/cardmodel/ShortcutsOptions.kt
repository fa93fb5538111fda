package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The shortcut nodes of a [MultiLoadItem], and whether the card offers to capture a new one. */
@Serializable
data class ShortcutsOptions(
    val shortcuts: List<ShortcutsNode> = emptyList(),
    @SerialName("capture_new")
    val captureNew: Boolean = false,
)
