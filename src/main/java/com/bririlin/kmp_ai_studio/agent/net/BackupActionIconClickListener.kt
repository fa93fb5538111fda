package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * The cards an agent reply carries.
 */
@Serializable
data class BackupActionIconClickListener(
    val cards: List<AgentMessageItem> = emptyList(),
)
