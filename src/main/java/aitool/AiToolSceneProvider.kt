package aitool

import sender.SendCallback
import sender.SendTask

/**
 * Tells the Q&A client which AI tool scenes run as agent tasks on the device, and makes the task
 * for a chat request of such a scene.
 */
interface AiToolSceneProvider {

    /** Whether [aiToolScene] runs as an agent task on the device. */
    fun isAgentTaskScene(aiToolScene: String): Boolean

    /**
     * The task for [chatRequest] in [aiToolScene], not yet started; null for a scene without an
     * agent task. [sendHandler] gets the task's answers, [totalFinish] runs when it is done.
     */
    fun createAgentTask(
        bizId: String,
        aiToolScene: String,
        aiToolParams: String?,
        chatRequest: String,
        sendHandler: SendCallback,
        totalFinish: () -> Unit
    ): SendTask?
}
