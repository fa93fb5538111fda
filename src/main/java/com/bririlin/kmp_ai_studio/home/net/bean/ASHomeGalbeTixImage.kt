package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * A picture of a template: its addresses (full, CDN, preview, thumbnail, download) and size.
 */
@Serializable
data class ASHomeGalbeTixImage(
    var url: String? = null,
    var cdnUrl: String? = null,
    var previewUrl: String? = null,
    var thumbnailUrl: String? = null,
    var downloadUrl: String? = null,
    var width: Int? = null,
    var height: Int? = null,
)
