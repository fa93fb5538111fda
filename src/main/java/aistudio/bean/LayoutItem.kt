package aistudio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a generation result's layout list: which kind of display item it lays out. A
 * missing key decodes to an empty string.
 */
@Serializable
@SerialName("com.bririlin.qc.aistudio.bean.LayoutItem")
data class LayoutItem(
    val type: String = "",
)
