package eventmonitor

/** Plain attributes for a span made by name. */
data class SpanAttributes(
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
) : EventParams()
