package eventmonitor

/**
 * Carries only the shared attributes and logs, both optional and null by default.
 */
data class CommonEventParams(
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
) : EventParams()
