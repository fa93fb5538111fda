package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reference image of a template: its addresses and size.
 */
@Serializable
data class ASHomeRefImage(
    var url: String? = null,
    var cdnUrl: String? = null,
    @SerialName("thumbnail_url")
    var thumbnailUrl: String? = null,
    @SerialName("preview_url")
    var previewUrl: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var type: String? = null,
    /** The style the image is used in as a reference; empty when it has none of its own. */
    var styleType: String? = null,
) {
    val thumbnail_url: String?
        get() = thumbnailUrl

    val preview_url: String?
        get() = previewUrl

    /** Usable as a reference: it has an address and a positive size. */
    val isValidImage: Boolean
        get() = !url.isNullOrEmpty() && (width ?: 0) > 0 && (height ?: 0) > 0
}
