package eventmonitor

/**
 * Snapshot of one received package of an LLM answer: when it came ([time]), its index in the
 * message window and the raw [packages] it held.
 */
class BookInfoTask(
    private val time: Long,
    private val index: Int,
    private val packages: List<String>,
) {
    /** The snapshot as a span event attribute value. */
    fun getData(): Map<String, Any> = mapOf("time" to time, "index" to index, "packages" to packages)
}
