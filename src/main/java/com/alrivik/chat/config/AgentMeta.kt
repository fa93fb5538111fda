package com.alrivik.chat.config

/**
 * Who the agent of a chat config is: its id, name, version and description, when it was last
 * changed, its types and a note on its last update.
 */
data class AgentMeta(
    val agentId: String = "",
    val agentName: String = "",
    val version: String = "1.0",
    val description: String = "",
    val updateTime: Long = 0L,
    val agentType: List<String> = emptyList(),
    val updateInfo: String = "",
) {
    /** The agent's types, as the role checks read them. */
    val items: List<String>? get() = agentType
}
