/*
 * Holds one model entry decoded from JSON by kotlinx.serialization, keeping each JSON key's value
 * under a Kotlin property. Every field is nullable with a null default, so an entry missing any
 * key still decodes and the absent values read as null. Counts and flags such as the picture
 * limits arrive as strings, and nested lists decode into ReferType and OptionItem.
 */
package app.cms2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName replaces the class's own name as its serial name, which
 * kotlinx.serialization uses as the type discriminator in polymorphic JSON. The options getter
 * returns the same list instance as optionList.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.create.agent.AgentModel")
open class ModelInfo  (
    @SerialName("agent_icon") val icon:String? = null,
    @SerialName("agent_tag_icon") val tagIcon:String? = null,
    @SerialName("agent_tag_icon_night") val tagIconNight:String? = null,
    @SerialName("agent_key") val key:String? = null,
    @SerialName("agent_name") val name:String? = null,
    @SerialName("agent_scene") val scene:String? = null,
    @SerialName("origin_size_can_change") val originSizeCanChange:String? = null,
    @SerialName("refer_type_list") val referTypeList: ArrayList<ReferType>? = null,
    @SerialName("create_cost_rule") val createCostRule: ArrayList<String>? = null,
    @SerialName("create_cost_tag") val createCostTag:String? = null,
    @SerialName("description") val description:String? = null,
    @SerialName("guide_end_time") val guideEndTime:String? = null,
    @SerialName("guide_start_time") val guideStartTime:String? = null,
    @SerialName("max_pic_num") val maxPicNum:String? = null,
    @SerialName("min_pic_num") val minPicNum:String? = null,
    @SerialName("mid") val mid:String? = null,
    @SerialName("option_list") val optionList:ArrayList<OptionItem>? = null,
    @SerialName("select_img") val selectImg:String? = null,
    /** The model's mode, which its preview image and brush are remembered under. */
    @SerialName("agent_mode") val agentMode:String? = null,
    @SerialName("preview_url") val previewUrl:String? = null,
    @SerialName("brush_type") val brushType:String? = null,

    ) {
    /** The option list under the name the cost resolver reads it by. */
    val options: ArrayList<OptionItem>? get() = optionList
}
