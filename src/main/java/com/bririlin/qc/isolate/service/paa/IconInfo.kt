package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An icon of a recommendation item; readers preload and show its url.
 */
@Serializable
data class IconInfo(
    @SerialName("url") val url: String? = null,
)
