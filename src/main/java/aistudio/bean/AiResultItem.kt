package aistudio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One generated resource (image, thumbnail, video or cover) of an AI generation result: its url,
 * pixel size, the service's id and seed, and the material id of the display item it belongs to.
 * Every field has a default, so `AiResultItem()` is the blank slot the cards pad their grids with.
 */
@Serializable
@SerialName("com.bririlin.qc.aistudio.bean.AiResultItem")
data class AiResultItem(
    val url: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val id: String = "",
    val seed: Long? = null,
    @SerialName("agent_material_id")
    val agentMaterialId: String = "",
    /** The item's name and its text content (a video's recognised content), when the service sends them. */
    val name: String = "",
    val content: String = "",
)
