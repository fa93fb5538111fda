package tracemodel

/**
 * The answer text an SSE package carried ([content]), whether it came as a streamed part
 * ([isStream]) rather than the whole answer, and the messages of the package ([chunks]).
 */
data class OutputRecord(
    val content: String,
    val isStream: Boolean,
    val chunks: List<ChunkRecord>,
)
