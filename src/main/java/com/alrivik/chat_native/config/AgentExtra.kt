package com.alrivik.chat_native.config

/**
 * Who an agent is: its id and name, the config version, description, the time its config was
 * last changed (ms), its agent types and the id of the persona it speaks as.
 */
data class AgentExtra(
    val agentId: String,
    val agentName: String,
    val version: String,
    val description: String,
    val lastModifyTime: Long,
    val agentType: List<String>,
    val aliceId: String
)
