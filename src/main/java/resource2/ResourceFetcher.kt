package resource2

import aitoolsend.AiToolTask
import aitoolsend.SendCallback

/**
 * Runs AI tool tasks for the chat: whether a tool scene is supported here, and starting a scene's
 * task for a chat request, whose messages go to [SendCallback] and whose end calls totalFinish.
 */
interface ResourceFetcher {

    /** Whether [aiToolScene] has a task runner. */
    fun isAllowed(aiToolScene: String): Boolean

    /** Starts the task of [aiToolScene]; null when none was started. */
    fun fetch(
        bizId: String,
        aiToolScene: String,
        shareId: String?,
        chatRequest: String,
        sendHandler: SendCallback,
        totalFinish: () -> Unit
    ): AiToolTask?
}
