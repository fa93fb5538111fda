package com.alrivik.chat.config

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one configuration repository per chat business, made by [AgentManagerFactory] the first
 * time the business is asked for.
 */
class ConfigRepositoryManager private constructor() {

    private val repositories = ConcurrentHashMap<BizType, ConfigRepository>()

    fun createRepository(biz: BizType): ConfigRepository =
        repositories.getOrPut(biz) { AgentManagerFactory.createAgentManager(biz) }

    companion object {
        private val INSTANCE = ConfigRepositoryManager()

        @JvmStatic
        fun getInstance(): ConfigRepositoryManager = INSTANCE
    }
}
