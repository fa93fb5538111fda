package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * A reply of the ZaoDian agent as the chat shows it.
 */
@Serializable
data class ZDChatResponse(
    val msgContent: AudioBinderInterface? = null,
)
