package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * The original picture of a space item (originPic): its address and size.
 */
@Serializable
data class BaseMetaCache(
    var url: String? = null,
    var width: Int? = null,
    var height: Int? = null,
)
