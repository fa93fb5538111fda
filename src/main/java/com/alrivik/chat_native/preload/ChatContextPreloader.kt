/*
 * Builds a chat context for the current business type ahead of use. Prefetch and preload run the
 * same synchronous routine.
 */
package com.alrivik.chat_native.preload

import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.config.ChatNativeConfigProvider
import appcontext.AppContextHolder

class ChatContextPreloader : PreloadTask {

    override suspend fun prefetch() {
        preloadChatContext()
    }

    override suspend fun preload() {
        preloadChatContext()
    }

    private fun preloadChatContext() {
        val configRepository = ChatNativeConfigProvider.getConfigRepository()
        val agentControl = configRepository.getAgentControl(BizType.getCurrent())
        val agentConfig = agentControl.getAgentConfig()
        // When the agent control returns no agent config, no resource loader is fetched, no
        // context is created, and the call returns without error.
        if (agentConfig != null) {
            val resLoader = agentControl.getResLoader(agentConfig)
            ChatContext.create(BizType.getCurrent(), AppContextHolder.getApplicationContext(), agentConfig, resLoader, "")
        }
    }
}
