package app.cms2

import kotlinx.serialization.Serializable

/**
 * One choice of a creation option: its icon, the value sent when chosen (e.g. "3:4") and the name
 * shown, when it has one apart from the value.
 */
@Serializable
data class OptionValue(
    val icon: String? = null,
    val value: String? = null,
    val name: String? = null,
)
