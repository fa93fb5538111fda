/*
 * Holds one sub-option decoded by kotlinx.serialization; every field is nullable and defaults to
 * null, so JSON missing a key still decodes, and camelCase getters expose the snake_case fields.
 */
package app.cms2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name replaces the Kotlin class name wherever the serializer records the
 * type, such as a polymorphic discriminator.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.create.agent.SubOptionItem")
data class SubOptionItem(
    @SerialName("create_cost_rule") val create_cost_rule: CmsRule? = null,
    @SerialName("create_cost_tag") val create_cost_tag: String? = null,
    @SerialName("default_value") val default_value: String? = null,
    val key: String? = null,
    @SerialName("max_num") val max_num: String? = null,
    val name: String? = null,
    val value: String? = null,
    @SerialName("filter_rule") val filterRule: ArrayList<String>? = null
) {
    /** The same values under the names the option readers use. */
    val createCostRule: CmsRule? get() = create_cost_rule
    /**
     * These getters have no backing field, so serialization ignores them.
     */
    val createCostTag: String? get() = create_cost_tag
    val defaultValue: String? get() = default_value
}
