package app.cms2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A creation option of a model (e.g. the image size): its cost rule and tag, the value chosen by
 * default, the key sent with a request, the title shown, the choices and the sub options.
 */
@Serializable
data class OptionItem(
    @SerialName("create_cost_rule") val create_cost_rule: CmsRule? = null,
    @SerialName("create_cost_tag") val create_cost_tag: String? = null,
    @SerialName("default_value") val defaultValue: String? = null,
    val key: String? = null,
    val title: String? = null,
    val tag: String? = null,
    val values: ArrayList<OptionValue>? = null,
    @SerialName("sub_option_list") val subOptionList: ArrayList<SubOptionItem>? = null,
    val value: String? = null,
    val hidden: Boolean = false,
    /** How the option is shown (see OptionItemType / VideoOptionItemType); null when not given. */
    val type: String? = null,
) {
    /** The same values under the names the option readers use. */
    val createCostRule: CmsRule? get() = create_cost_rule
    val createCostTag: String? get() = create_cost_tag
    val subOptions: ArrayList<SubOptionItem>? get() = subOptionList
    /** The option's name is its request key ("size", "resolution", ...). */
    val name: String? get() = key
}
