/*
 * Models one result image as serialized data: identifiers, pixel size and several URL variants,
 * each optional.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode as null; only material_id is var and can
 * be reassigned after decoding.
 */
@Serializable
data class TextToImgResultImage(
    var material_id: String? = null,
    val image_index: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val big_pic_cache: String? = null,
    val url: String? = null,
    val cdn_url: String? = null,
    val water_mark_cdn_url: String? = null,
    val thumbnail_url: String? = null,
    val preview_url: String? = null,
    val ai_image_url: String? = null,
    val download_url: String? = null,
    val download_material_id: String? = null,
) {
    /** The CDN address under the camel-case name its readers use; not serialized twice. */
    val cdnUrl: String?
        get() = cdn_url
}
