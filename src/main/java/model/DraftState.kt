package model

import kotlinx.serialization.Serializable

/**
 * A comment being written on the AI studio's detail page: its text and the pictures attached to
 * it (uploaded images with their address, storage key and format).
 */
@Serializable
data class DraftState(
    val content: String = "",
    val data: DraftData? = null,
) {
    @Serializable
    data class DraftData(
        val imageList: List<DraftImage>? = null,
    )

    @Serializable
    data class DraftImage(
        val url: String? = null,
        val objectKey: String? = null,
        val format: String? = null,
    )
}
