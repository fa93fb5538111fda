package app.chat.model

/**
 * Identifies a chat business: the business id (e.g. "ai_chat_v2", "ai_camera") and, when the
 * business has several agents, the agent. Equal keys name the same business, so it keys the
 * per-business configs and states.
 */
data class BizKey(
    val bizId: String,
    val agentId: String?,
) {
    /** The business name sent to the server, which is its id. */
    val bizName: String
        get() = bizId
}
