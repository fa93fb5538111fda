package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/** The style-filter payload of the CMS: the switches, the original (no filter) entry and the filters. */
@Serializable
internal data class StyleFilterCmsData(
    @SerialName("func_switch")
    val funcSwitch: JsonPrimitive? = null,
    @SerialName("project_switch")
    val projectSwitch: JsonPrimitive? = null,
    @SerialName("original_name")
    val originalName: String? = null,
    @SerialName("original_display_img")
    val originalDisplayImg: String? = null,
    @SerialName("array8ht6u1f14cw00000000")
    val filters: List<StyleFilterCmsItem>? = null
)
