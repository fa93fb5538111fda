package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One item of a [MultiLoadResponse]: its text (which may hold card placeholders such as
 * "[(shortcuts_1)]"), its card type and layout status, the shortcuts it offers and its actions.
 */
@Serializable
data class MultiLoadItem(
    val text: String = "",
    @SerialName("card_type")
    val cardType: String = "",
    @SerialName("layout_status")
    val layoutStatus: String = "",
    val shortcuts: ShortcutsOptions? = null,
    val actions: String = "",
)
