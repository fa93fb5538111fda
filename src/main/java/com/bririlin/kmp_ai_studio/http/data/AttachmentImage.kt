package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The image of an attachment: its remote addresses, its size when known, and the local file it
 * was picked from (not sent).
 */
@Serializable
data class AttachmentImage(
    var url: String? = null,
    @SerialName("cdn_url")
    var cdnUrl: String? = null,
    @SerialName("preview_url")
    var previewUrl: String? = null,
    @SerialName("thumbnail_url")
    var thumbnailUrl: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    @SerialName("object_key")
    var objectKey: String? = null,
    var format: String? = null,
    @SerialName("local_path")
    var localPath: String? = null,
)
