/*
 * Holds one displayed result item as decoded from JSON: its type, size, error code and message,
 * material id, and lists of AiResultItem for images, watermarked images, thumbnails, videos,
 * downloadable videos and covers.
 */
package aistudio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON keys that are absent decode to empty strings, zero or
 * empty lists instead of failing.
 */
@Serializable
@SerialName("com.bririlin.qc.aistudio.bean.DisplayItem")
data class DisplayItem(
    val type: String = "",
    val height: Int = 0,
    val width: Int = 0,
    @SerialName("err_code")
    val errCode: String = "",
    @SerialName("err_msg")
    val errMsg: String = "",
    @SerialName("agent_material_id")
    val agentMaterialId: String = "",
    val image: List<AiResultItem> = emptyList(),
    @SerialName("watermark_image")
    val watermarkImage: List<AiResultItem> = emptyList(),
    val thumbnail: List<AiResultItem> = emptyList(),
    val video: List<AiResultItem> = emptyList(),
    @SerialName("download_video")
    val downloadVideo: List<AiResultItem> = emptyList(),
    val cover: List<AiResultItem> = emptyList()
)
