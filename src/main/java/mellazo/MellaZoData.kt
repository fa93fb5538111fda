package mellazo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of an AI image generation reply: the record and question it belongs to, its status
 * and creation time (seconds), the query, and the result sections with their images. Every field
 * may be missing.
 */
@Serializable
data class MellaZoData(
    @SerialName("record_id") val recordId: String? = null,
    @SerialName("question_id") val questionId: String? = null,
    val status: String? = null,
    @SerialName("created_time") val createdTime: String? = null,
    val query: String? = null,
    val sections: List<Section>? = null,
) {
    /** One section of the answer; its content holds the generated images. */
    @Serializable
    data class Section(
        val content: SectionContent? = null,
    )

    @Serializable
    data class SectionContent(
        val images: List<Image>? = null,
    )

    /** One generated image and the addresses it can be fetched from. */
    @Serializable
    data class Image(
        @SerialName("material_id") val materialId: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        @SerialName("big_pic_cache") val bigPicCache: String? = null,
        val url: String? = null,
        @SerialName("cdn_url") val cdnUrl: String? = null,
        @SerialName("water_mark_cdn_url") val waterMarkCdnUrl: String? = null,
        @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
        @SerialName("preview_url") val previewUrl: String? = null,
        @SerialName("download_url") val downloadUrl: String? = null,
        @SerialName("download_material_id") val downloadMaterialId: String? = null,
    )
}
