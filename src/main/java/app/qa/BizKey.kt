package app.qa

/**
 * Names one chat business of the Q&A client: the business id ([bizId], e.g. "ai_camera") and,
 * where the business has several, the agent / topic inside it ([agentId], null or empty when
 * none). Used as the key of the per-business state, caches and update events.
 */
data class BizKey(
    val bizId: String,
    val agentId: String? = null,
) {
    /** The business id (= [bizId]). */
    val id: String get() = bizId
    val bizName: String get() = bizId

    /** The agent / topic inside the business (= [agentId]). */
    val topicId: String? get() = agentId
    val bizType: String? get() = agentId
    val subBizName: String? get() = agentId
}
