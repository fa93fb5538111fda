package com.alrivik.chat.config

/**
 * A page's request to update an agent: the configuration id to switch to (agentConfig; blank
 * keeps the current one), business and user data that go with it, and whether to fetch even when
 * a cached configuration exists.
 */
data class AgentUpdateRequest(
    val force: Boolean,
    val agentConfig: String,
    val bizData: String,
    val userData: String,
) {
    /** The configuration id to switch to. */
    val configId: String get() = agentConfig
}
