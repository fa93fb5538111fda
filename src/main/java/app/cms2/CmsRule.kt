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
) {
    /** The rule's kind, under the name the cost resolver reads it by: the rule's value. */
    val type: String? get() = value

    /** The option values the rule applies to, under the resolver's name. */
    val values: ArrayList<String>? get() = filterRule
}
