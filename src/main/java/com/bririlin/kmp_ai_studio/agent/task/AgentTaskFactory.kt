package com.bririlin.kmp_ai_studio.agent.task

import com.bririlin.kmp_ai_studio.agent.RenderEmitterFactory
import com.bririlin.kmp_ai_studio.create.CreateSceneChecker
import sender.SendCallback
import sender.SendTask

/**
 * Makes the agent task behind an AI tool scene: the local image edit scene is rendered on the
 * device by [ASQALocalImageTask]; other scenes have no agent task and go to the server.
 */
object AgentTaskFactory {

    /**
     * Makes the emitter that renders a template on the device; set by the platform layer. Without
     * it a local task reports a failed card.
     */
    @Volatile
    var renderEmitterFactory: RenderEmitterFactory? = null

    /** Whether [aiToolScene] runs as an agent task on the device. */
    fun isAgentTaskScene(aiToolScene: String): Boolean = CreateSceneChecker.isLocalImageEditScene(aiToolScene)

    /**
     * The task for [chatRequest] in [aiToolScene], not yet started; null for a scene without an
     * agent task. [sendHandler] gets the task's cards, [totalFinish] runs when it is done.
     */
    fun createAgentTask(
        bizId: String,
        aiToolScene: String,
        aiToolParams: String?,
        chatRequest: String,
        sendHandler: SendCallback,
        totalFinish: () -> Unit,
    ): SendTask? {
        if (!isAgentTaskScene(aiToolScene)) return null
        return ASQALocalImageTask(bizId, aiToolParams, chatRequest, renderEmitterFactory, sendHandler, totalFinish)
    }
}
