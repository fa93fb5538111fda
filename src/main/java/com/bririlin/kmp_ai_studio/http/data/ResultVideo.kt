package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video a generation produced: where to play or download it (playUrl, then videoUrl, then
 * originUrl), its material, its cover, and the local copy once saved.
 */
@Serializable
data class ResultVideo(
    @SerialName("video_id")
    val videoId: String? = null,
    @SerialName("material_id")
    val materialId: String? = null,
    @SerialName("resource_id")
    val resourceId: String? = null,
    val url: String? = null,
    @SerialName("play_url")
    val playUrl: String? = null,
    @SerialName("video_url")
    val videoUrl: String? = null,
    @SerialName("origin_url")
    val originUrl: String? = null,
    @SerialName("download_url")
    val downloadUrl: String? = null,
    val cover: Cover? = null,
    @SerialName("image_urls")
    val imageUrls: Cover? = null,
    @SerialName("local_path")
    var localPath: String? = null,
    val resolution: Resolution? = null,
) {
    /** The video's size in pixels. */
    @Serializable
    data class Resolution(
        val width: Int? = null,
        val height: Int? = null,
    )

    /** A picture of the video: full size, original and thumbnail addresses. */
    @Serializable
    data class Cover(
        val url: String? = null,
        @SerialName("origin_url")
        val originUrl: String? = null,
        @SerialName("thumbnail_url")
        val thumbnailUrl: String? = null,
    )
}
