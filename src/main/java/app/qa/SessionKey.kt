package app.qa

/**
 * Names one chat session: the business it belongs to ([bizId]), its id ([sessionId]) and the
 * agent / topic of the business when it has one ([topicId]).
 */
data class SessionKey(
    val bizId: String,
    val sessionId: String,
    val topicId: String? = null,
) {
    val bizName: String get() = bizId
    val agentId: String? get() = topicId

    /** The business of this session. */
    val bizKey: BizKey get() = BizKey(bizId, topicId)
}
