package eventmonitor

/**
 * The open (connected) event of an LLM request; [timestamp] is when it happened, now when null.
 */
data class MarkdownConfig(
    var timestamp: Long? = null,
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
) : EventParams()
