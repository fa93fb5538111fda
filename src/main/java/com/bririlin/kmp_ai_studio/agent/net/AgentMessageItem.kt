package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * One card of an agent reply: its id in the reply text (serverStatus, e.g.
 * "local_ai_generate_image_list_1"), its type and its content.
 */
@Serializable
data class AgentMessageItem(
    val serverStatus: String = "",
    val createCardType: String = "",
    val content: AssetBatchRunnable? = null,
)
