package com.bririlin.kmp_ai_studio.agent.task

import sender.SendCallback
import sender.SendTask

/** Starts the device-side task of an AI tool scene (see [AgentTaskFactory]). */
object AiToolTaskManager {

    /** Whether [aiToolScene] is run by a task on the device. */
    fun isSupported(aiToolScene: String): Boolean = AgentTaskFactory.isAgentTaskScene(aiToolScene)

    /**
     * Makes and starts the task for [chatRequest]; [shareId] is handed to it as its extra. Null,
     * and nothing started, for a scene without a device task.
     */
    fun startTask(
        bizId: String,
        aiToolScene: String,
        shareId: String?,
        chatRequest: String,
        sendHandler: SendCallback,
        totalFinish: () -> Unit,
    ): SendTask? {
        val task = AgentTaskFactory.createAgentTask(bizId, aiToolScene, shareId, chatRequest, sendHandler, totalFinish)
            ?: return null
        task.start()
        return task
    }
}
