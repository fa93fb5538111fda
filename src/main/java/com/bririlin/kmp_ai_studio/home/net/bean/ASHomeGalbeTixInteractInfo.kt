package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The viewer's interaction with a template and its counters: liked or not, whether the author is
 * followed, and how often it was liked, shared, used, commented on and made again.
 */
@Serializable
data class ASHomeGalbeTixInteractInfo(
    var like: Boolean? = null,
    var isFollow: Boolean? = null,
    var likeCounter: Long? = null,
    var shareCounter: Long? = null,
    var useCounter: Long? = null,
    var commentCounter: Long? = null,
    var sameCounter: Long? = null,
)
