/*
 * Defers building and initializing an AgentManagerImpl until the first AgentControl call. After
 * that, it forwards every call to that single instance.
 */
package com.alrivik.chat_native.config

import app.settings2.BizSettings
import chat.bridge.AgentQuery
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.config.download.ResLoader
import kotlin.LazyThreadSafetyMode

class LazyAgentManager(private val bizId: BizType,
    private val resourceLoader: ResLoader,
    vararg configProviders: AgentConfigProvider,
) : AgentControl {

    /**
     * SYNCHRONIZED makes concurrent first calls build and initialize one manager only.
     * initialize() finishes before any caller receives the instance.
     */
    private val agentManager = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AgentManagerImpl(bizId, resourceLoader, configProviders.asList()).also {
            it.initialize()
        }
    }

    /**
     * Every override reads this getter, so whichever method runs first triggers construction.
     */
    private val delegate: AgentControl
        get() = agentManager.value

    override fun getSpec(): BizSettings = delegate.getSpec()

    override fun findAgentConfig(query: AgentQuery?): AgentConfig? = delegate.findAgentConfig(query)

    override suspend fun fetchResult(query: AgentQuery): ConfigResult? = delegate.fetchResult(query)

    override fun resolveLoader(config: AgentConfig): ResLoader = delegate.resolveLoader(config)
}
