package app.qc.trace

import java.util.Collections

/**
 * What a qc request records for its trace span while it runs: the span the tracer started (none
 * when no tracer is set, so the tags are only kept here), its id (a span, request or trace id,
 * whichever the caller names), whether the request succeeded (true until told otherwise), and the
 * tags (also read as attributes) that end the span with it.
 */
class TraceInfo @JvmOverloads constructor(
    val span: Any? = null,
    spanId: String? = null,
    reqId: String? = null,
    requestId: String? = null,
) {
    /** The id the span was started with. */
    val spanId: String? = spanId ?: reqId ?: requestId

    @get:JvmName("success")
    @set:JvmName("success")
    var success: Boolean = true

    /** Same as [success]. */
    @set:JvmName("setIsSuccess")
    var isSuccess: Boolean
        get() = success
        set(value) {
            success = value
        }

    /** Same as [success]: the status the span ends with. */
    val status: Boolean
        get() = success

    fun getSuccess(): Boolean = success

    fun setSuccess(value: Boolean) {
        success = value
    }

    /** The span's tags; a null value is kept as given. */
    val tags: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    /** Same map as [tags]. */
    val attributes: MutableMap<String, String?>
        get() = tags

    override fun toString(): String = "TraceInfo(spanId=$spanId, success=$success, tags=$tags)"
}
