package tracecore

import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceSpan
import span.TraceRecorder

/**
 * One span of an LLM trace, over a span of the tracing engine. An ended span is handed to the
 * [TraceRecorder] of its trace, if there is one; [isDetached] tells it whether the span was
 * finished detached from the request's open spans.
 */
class SpanBuilder internal constructor(
    private val span: TraceSpan,
    private val recorder: TraceRecorder?,
) {
    /** Name and ids of a span. */
    class Info(private val name: String, private val traceId: String, private val spanId: String) {
        fun name(): String = name
        fun traceId(): String = traceId
        fun spanId(): String = spanId
    }

    /** Builds one span; made by [AccountExitAction.trackEvent]. */
    class Builder internal constructor(
        private val builder: com.efs.tracing.SpanBuilder,
        private val recorder: TraceRecorder?,
    ) {
        fun addAttr(key: String, value: Any): Builder = apply { builder.putAttribute(key, value) }
        fun setStartTime(time: Long): Builder = apply { builder.setStartTime(time) }
        fun setEndTime(time: Long): Builder = apply { builder.setEndTime(time) }
        fun setTraceId(traceId: String): Builder = apply { builder.setTraceId(traceId) }
        fun setSpanId(spanId: String): Builder = apply { builder.setSpanId(spanId) }
        fun setParent(parent: SpanBuilder): Builder = apply { builder.setParent(parent.span) }
        fun build(): SpanBuilder = SpanBuilder(builder.build(), recorder)
    }

    @Volatile
    var isDetached: Boolean = false
        private set

    fun info(): Info = Info(span.getName(), span.getContext().traceId, span.getContext().spanId)

    fun setAttr(key: String, value: Any) {
        span.setAttribute(key, value)
    }

    fun setString(key: String, value: String) {
        span.setTag(key, value)
    }

    fun addEvent(name: String, attributes: AudioBinderInterface) {
        span.addEvent(name, null, attributes)
    }

    /** "ok" marks the span successful; any other code marks it failed with that code. */
    fun setCode(code: String) {
        if (code == "ok") {
            span.setStatus(SpanStatus.SpanStatusCode.ok, code)
        } else {
            span.setStatus(SpanStatus.SpanStatusCode.error, code)
        }
    }

    fun setErrorCode(code: String) {
        span.setStatus(SpanStatus.SpanStatusCode.error, code)
    }

    /** Failed with [message], or with [code] when the message is empty. */
    fun setError(code: String, message: String) {
        span.setStatus(SpanStatus.SpanStatusCode.error, message.ifEmpty { code })
    }

    fun markSuccess(message: String) {
        span.setStatus(SpanStatus.SpanStatusCode.ok, message)
    }

    fun markFailure(message: String) {
        span.setStatus(SpanStatus.SpanStatusCode.error, message)
    }

    /** Records the outcome the span reports (its status and message) as tags; the span status is unchanged. */
    fun setResult(status: String, message: String) {
        span.setTag("status", status)
        span.setTag("message", message)
    }

    fun setFinished(detached: Boolean) {
        isDetached = detached
    }

    fun endAt(time: Long) {
        span.endAt(time)
        recorder?.record(this)
    }

    fun endNow() {
        span.end()
        recorder?.record(this)
    }
}
