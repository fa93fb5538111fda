package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * The message of an agent reply: its state ("complete"...) and its actions.
 */
@Serializable
data class AudioBinderInterface(
    val bizCategory: String = "",
    val actionList: List<AgentResponseItem> = emptyList(),
)
