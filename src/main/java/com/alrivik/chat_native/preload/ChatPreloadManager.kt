package com.alrivik.chat_native.preload

import app.chat.config.AiChatConfig
import app.kmp.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the chat's preload tasks (the chat context and the messages of the current biz) at the stages it is told
 * of, off the main thread in the app scope.
 */
object ChatPreloadManager {

    private val tasks: List<PreloadTask> = listOf(ChatContextPreloader(), MessagePreloader())

    /**
     * On [PreloadStage.CHAT_EXIT] the data of the next chat open is fetched ahead, when the
     * preload-on-exit switch (cd_ai_chat_enable_preload_onexit) is on.
     */
    fun notifyStage(stage: PreloadStage) {
        when (stage) {
            PreloadStage.CHAT_EXIT -> {
                if (!AiChatConfig.isPreloadOnExitEnabled()) return
                ScopeHolder.getScope().launch(Dispatchers.IO) {
                    tasks.forEach { task -> runCatching { task.prefetch() } }
                }
            }
        }
    }
}
