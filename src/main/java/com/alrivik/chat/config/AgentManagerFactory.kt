/*
 * Picks the config providers for a business type's LazyAgentManager based on its registry entry.
 */
package com.alrivik.chat.config

import com.alrivik.chat.config.agentplaza.AgentPlazaConfigProvider
import com.alrivik.chat.config.cms.AgentConfigCmsProviderImpl
import com.alrivik.chat.config.cms.main.MainBizAgentConfigCmsProvider
import com.alrivik.chat.config.download.ChatResourceManager

object AgentManagerFactory {

    fun createAgentManager(bizId: BizType): ConfigRepository {
        val config = AgentConfigRegistry.getConfig(bizId)
        // A null entry fails this check, so only the registered main agents (chat, nativeChat and
        // camera) get the single main-business CMS provider.
        if (config?.isMainAgent == true) {
            val resLoader = ChatResourceManager(bizId)
            return LazyAgentManager(bizId, resLoader, MainBizAgentConfigCmsProvider(bizId, config))
        }
        // Only registered non-main entries reach this branch; for example, studyChat passes
        // "cms_main_study_chat_config" to both providers.
        val config2 = AgentConfigRegistry.getConfig(bizId)
        if (config2 != null) {
            val resLoader = ChatResourceManager(bizId)
            return LazyAgentManager(
                bizId,
                resLoader,
                AgentPlazaConfigProvider(bizId, cmsResCode = config2.cmsResCode),
                AgentConfigCmsProviderImpl(bizId, config2.cmsResCode)
            )
        }
        // Unregistered types fall back to both providers with no CMS resource code.
        val resLoader = ChatResourceManager(bizId)
        return LazyAgentManager(bizId, resLoader, AgentPlazaConfigProvider(bizId), AgentConfigCmsProviderImpl(bizId, null))
    }

}
