package eventmonitor

import com.efs.tracing.kmp.llm.MessageStrategy
import tracecore.SpanBuilder

/**
 * The shared attributes and logs of an event, both optional and null by default. The same object
 * holds the request-level values of a trace (its ids, its [traceStrategy], the request facts and
 * the extras put with [putExtra]) when it is given to the trace as its parameters.
 *
 * The tree names no span keys for the request facts (multipart, aid, path, token, scene, method),
 * so [applyTo] writes only the extras, whose keys the callers give.
 */
data class CommonEventParams(
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
    var traceStrategy: MessageStrategy? = null,
    var isMultipart: Boolean? = null,
    var aid: String? = null,
    var path: String? = null,
    var attrToken: String? = null,
    var sceneId: String? = null,
    var method: String? = null,
    var sessionId: String? = null,
    var sessionKey: String? = null,
    var requestId: String? = null,
    var traceId: String? = null,
    var spanId: String? = null,
    var requestBody: String? = null,
    var maxRetryTimes: Int? = null,
) : EventParams() {

    private val extras = LinkedHashMap<String, String>()

    /** A null value is not kept. A key put again replaces its earlier value. */
    fun putExtra(key: String, value: String?) {
        if (value == null) return
        synchronized(extras) { extras[key] = value }
    }

    /** Takes every value [other] sets (non-null), and all of its extras. */
    fun merge(other: CommonEventParams) {
        other.attributes?.let { attributes = (attributes.orEmpty()) + it }
        other.logs?.let { logs = (logs.orEmpty()) + it }
        other.traceStrategy?.let { traceStrategy = it }
        other.isMultipart?.let { isMultipart = it }
        other.aid?.let { aid = it }
        other.path?.let { path = it }
        other.attrToken?.let { attrToken = it }
        other.sceneId?.let { sceneId = it }
        other.method?.let { method = it }
        other.sessionId?.let { sessionId = it }
        other.sessionKey?.let { sessionKey = it }
        other.requestId?.let { requestId = it }
        other.traceId?.let { traceId = it }
        other.spanId?.let { spanId = it }
        other.requestBody?.let { requestBody = it }
        other.maxRetryTimes?.let { maxRetryTimes = it }
        val copy = synchronized(other.extras) { LinkedHashMap(other.extras) }
        synchronized(extras) { extras.putAll(copy) }
    }

    /** Writes the extras on [span] as string tags. */
    fun applyTo(span: SpanBuilder) {
        val copy = synchronized(extras) { LinkedHashMap(extras) }
        copy.forEach { (key, value) -> span.setString(key, value) }
    }
}
