package app.qc.trace

/**
 * A started trace span of the Q&A client, handed back to end it and to start child spans under
 * it: the tracer's own span object ([span], null when nothing is traced), the trace it belongs
 * to ([traceId]) and its own id ([spanId], the trace id for a root span).
 */
data class SpanHolder(
    val span: Any? = null,
    val traceId: String = "",
    val spanId: String = traceId,
)
