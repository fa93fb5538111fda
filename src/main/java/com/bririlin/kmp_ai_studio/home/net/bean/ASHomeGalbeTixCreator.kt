package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The author of a template as shown on its card.
 */
@Serializable
data class ASHomeGalbeTixCreator(
    var uid: String? = null,
    var authorId: String? = null,
    var nick: String? = null,
    var avatar: String? = null,
)
