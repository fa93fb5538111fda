package eventmonitor

/**
 * A retry of an LLM request: the error [code], its description [desc] and [type] of the attempt
 * that failed. Every field is nullable and defaults to null.
 */
data class RetryEventParams(
    var code: String? = null,
    var desc: String? = null,
    var type: String? = null,
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
) : EventParams()
