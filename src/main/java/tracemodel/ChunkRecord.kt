package tracemodel

/** One message of an SSE package, as the trace records it: its event type and the lengths of its content and meta data. */
data class ChunkRecord(
    val type: String,
    val contentLength: Int,
    val metaLength: Int,
)
