package app.cms2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The cost rule of a creation option, as the config gives it: the rule's value and the option
 * values it applies to (all when empty or absent).
 */
@Serializable
data class CmsRule(
    val value: String? = null,
    @SerialName("filter_rule") val filterRule: ArrayList<String>? = null,
)
