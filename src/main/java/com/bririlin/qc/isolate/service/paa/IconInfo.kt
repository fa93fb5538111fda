package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An icon of a recommendation item; readers preload and show its url. An item's attachments come
 * in the same shape with the file's type ("IMG"), id, name and size.
 */
@Serializable
data class IconInfo(
    @SerialName("url") val url: String? = null,
    @SerialName("type") val type: String? = null,
    @SerialName("fid") val fid: String? = null,
    @SerialName("name") val name: String? = null,
    @SerialName("width") val width: Int? = null,
    @SerialName("height") val height: Int? = null,
)
