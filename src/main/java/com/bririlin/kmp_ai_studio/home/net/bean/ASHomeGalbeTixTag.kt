package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The tag shown on a template card's cover: its text and icon.
 */
@Serializable
data class ASHomeGalbeTixTag(
    var text: String? = null,
    var iconUrl: String? = null,
)
