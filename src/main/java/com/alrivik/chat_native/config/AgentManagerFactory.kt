/*
 * Picks the config providers behind an agent manager for a business type from its registered base
 * config. It always wraps them in a LazyAgentManager with a new ChatResourceManager. The branches
 * differ only in providers: either the main CMS provider alone, or the plaza provider plus the CMS
 * implementation, with or without the base sourceId.
 */
package com.alrivik.chat_native.config

import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.config.agentplaza.AgentPlazaConfigProvider
import com.alrivik.chat_native.config.cms.AgentConfigCmsProviderImpl
import com.alrivik.chat_native.config.cms.main.MainBizAgentConfigCmsProvider
import com.alrivik.chat_native.config.download.ChatResourceManager

object AgentManagerFactory {

    /**
     * 根据 BizType 返回对应的 [AgentControl]。
     *
     * 查找优先级：
     * 1. base 配置存在且可用 → [MainBizAgentConfigCmsProvider]
     * 2. base 配置存在但不可用 → AgentPlazaConfigProvider + AgentConfigCmsProviderImpl（带 sourceId）
     * 3. 无 base 配置 → AgentPlazaConfigProvider + AgentConfigCmsProviderImpl
     *
     * @param bizId 业务类型
     * @return 对应的 [AgentControl]
     */
    fun createAgentManager(bizId: BizType): AgentControl {
        // takeIf turns a base config that exists but is unavailable into null, so only an
        // available one enters this branch.
        val mainBase = BizConfigRegistry.findBaseConfig(bizId)?.takeIf { it.isAvailable }
        if (mainBase != null) {
            val resourceLoader = ChatResourceManager(bizId)
            return LazyAgentManager(
                bizId,
                resourceLoader,
                MainBizAgentConfigCmsProvider(bizId, mainBase),
            )
        }

        // The registry is queried again. Reaching here means no available base exists, so a
        // non-null result is a base marked unavailable, and its sourceId goes to both providers.
        val base = BizConfigRegistry.findBaseConfig(bizId)
        if (base != null) {
            val resourceLoader = ChatResourceManager(bizId)
            return LazyAgentManager(
                bizId,
                resourceLoader,
                AgentPlazaConfigProvider(bizId, sourceId = base.sourceId),
                AgentConfigCmsProviderImpl(
                    bizType = bizId,
                    sourceId = base.sourceId,
                ),
            )
        }

        // No base is registered, so neither provider gets a sourceId; the CMS implementation
        // receives an explicit null.
        val resourceLoader = ChatResourceManager(bizId)
        return LazyAgentManager(
            bizId,
            resourceLoader,
            AgentPlazaConfigProvider(bizId),
            AgentConfigCmsProviderImpl(bizId, null),
        )
    }
}
