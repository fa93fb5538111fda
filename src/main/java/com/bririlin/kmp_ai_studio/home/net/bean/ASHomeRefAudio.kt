package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * A reference audio of a template: its address and length.
 */
@Serializable
data class ASHomeRefAudio(
    var url: String? = null,
    var duration: Int? = null,
)
