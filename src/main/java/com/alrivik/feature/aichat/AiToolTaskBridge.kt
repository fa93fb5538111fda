/*
 * Adapts the AI tool task manager to the ResourceFetcher interface. isAllowed asks whether a scene
 * is supported, and fetch passes every argument through unchanged to start a task, returning
 * whatever task it gives back, possibly null.
 */
package com.alrivik.feature.aichat

import resource2.ResourceFetcher
import aitoolsend.AiToolTask
import aitoolsend.SendCallback
import com.bririlin.kmp_ai_studio.agent.task.AiToolTaskManager

object AiToolTaskBridge : ResourceFetcher {
    override fun isAllowed(aiToolScene: String): Boolean {
        return AiToolTaskManager.isSupported(aiToolScene)
    }

    override fun fetch(
        bizId: String,
        aiToolScene: String,
        shareId: String?,
        chatRequest: String,
        sendHandler: SendCallback,
        totalFinish: () -> Unit
    ): AiToolTask? {
        return AiToolTaskManager.startTask(
            bizId,
            aiToolScene,
            shareId,
            chatRequest,
            sendHandler,
            totalFinish
        )
    }
}
