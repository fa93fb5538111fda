package com.bririlin.kmp.kmp_clouddrive.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One resolution a share preview offers besides the one it plays, in the fields the preview
 * middleware reads: [width] carries the resolution's name, [height] its transcoding state,
 * [label] its Dolby type and [dolbyType] whether it can be played directly.
 */
@Serializable
data class ApiResolutionItem(
    val width: String? = null,
    val height: String? = null,
    val right: String? = null,
    val codec: String? = null,
    val label: String? = null,
    @SerialName("dolby_type") val dolbyType: Boolean? = null,
    @SerialName("play_info") val playInfo: ApiPlayInfo? = null,
)
