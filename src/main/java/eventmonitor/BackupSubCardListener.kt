package eventmonitor

/**
 * One SSE package of an LLM answer, as the trace records it: the [content] it carries (the whole
 * text so far, or the part to append unless [isReplace]), the new [delta] text, its [size] and the
 * raw [packages] it came in.
 */
data class BackupSubCardListener(
    var content: String? = null,
    var delta: String? = null,
    var size: Int? = null,
    var isReplace: Boolean = false,
    var packages: List<String>? = null,
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
) : EventParams()
