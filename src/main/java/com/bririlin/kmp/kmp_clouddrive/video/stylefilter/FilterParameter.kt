package com.bririlin.kmp.kmp_clouddrive.video.stylefilter

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/** One adjustable parameter of a catalog filter, with its value type and range. */
@Serializable
internal data class FilterParameter(
    val name: String? = null,
    val type: String? = null,
    val min: JsonPrimitive? = null,
    val max: JsonPrimitive? = null,
)
