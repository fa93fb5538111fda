package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * One action of an agent reply: the text shown (with card placeholders such as
 * "[(card_1)]"), how the cards load, the reasoning state and the cards.
 */
@Serializable
data class AgentResponseItem(
    val originText: String = "",
    val searchQuery: String = "",
    val actReasoning: String = "",
    val assetBatchRunnable: BackupActionIconClickListener? = null,
)
