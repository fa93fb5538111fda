/*
 * Maps one style-filter JSON entry through kotlinx.serialization; every field defaults to null
 * when its key is absent.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * displayIndex and right stay raw JsonElement, leaving their type to callers.
 */
@Serializable
internal data class StyleFilterCmsItem(
    @SerialName("apollo_filter_name")
    val apolloFilterName: String? = null,
    @SerialName("display_name")
    val displayName: String? = null,
    @SerialName("display_img")
    val displayImg: String? = null,
    @SerialName("display_index")
    val displayIndex: JsonElement? = null,
    @SerialName("right")
    val right: JsonElement? = null
)
