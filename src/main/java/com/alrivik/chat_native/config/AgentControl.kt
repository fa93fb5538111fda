package com.alrivik.chat_native.config

import app.settings2.BizSettings
import chat.bridge.AgentQuery
import com.alrivik.chat_native.config.download.ResLoader

/**
 * The agent configs of one biz: the one in hand (found without loading), a fetched one, and the
 * loader of a config's resources.
 */
interface AgentControl {

    fun getSpec(): BizSettings

    /** The config in hand that matches [query] (any when null), or null. */
    fun findAgentConfig(query: AgentQuery?): AgentConfig?

    suspend fun fetchResult(query: AgentQuery): ConfigResult?

    fun resolveLoader(config: AgentConfig): ResLoader

    /** The config in hand, or null. */
    fun getAgentConfig(): AgentConfig? = findAgentConfig(null)

    fun agentConfig(): AgentConfig? = findAgentConfig(null)

    fun agentConfig(query: AgentQuery?): AgentConfig? = findAgentConfig(query)

    fun getConfig(query: AgentQuery?): AgentConfig? = findAgentConfig(query)

    fun getResLoader(config: AgentConfig): ResLoader = resolveLoader(config)
}
