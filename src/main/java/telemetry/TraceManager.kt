package telemetry

import tracecore.AccountExitAction
import tracecore.SpanBuilder

/**
 * The traces of a chat session: [getTracer] gives the tracer named after the session, over the
 * tracing engine's tracer of that name, whose spans are built with [TraceTracer.builder].
 */
object TraceManager {

    fun getTracer(sessionId: String): TraceTracer =
        TraceTracer(AccountExitAction(com.efs.tracing.TraceManager.getInstance().newTraceBuilder(sessionId).build()))
}

/** Makes the spans of one trace. */
class TraceTracer(private val tracer: AccountExitAction) {

    fun builder(name: String): TraceSpanBuilder = TraceSpanBuilder(tracer.trackEvent(name))
}

/** Builds one span: its attributes are put before [build] starts it. */
class TraceSpanBuilder(private val builder: SpanBuilder.Builder) {

    fun put(key: String, value: String): TraceSpanBuilder = apply { builder.addAttr(key, value) }

    fun build(): TraceSpan = TraceSpan(builder.build())
}

/**
 * A started span: tags, then its outcome (a failure with its code and message, or a success
 * with its message), then [end].
 */
class TraceSpan(val span: SpanBuilder) {

    fun tag(key: String, value: Any) {
        span.setAttr(key, value)
    }

    /** Marks the span failed with [code]. */
    fun setCode(code: String) {
        span.setErrorCode(code)
    }

    /** Marks the span failed with [message], or with [code] when the message is empty. */
    fun setMessage(code: String, message: String) {
        span.setError(code, message)
    }

    /** Marks the span successful with [message]. */
    fun setEmptyMessage(message: String) {
        span.markSuccess(message)
    }

    fun end() {
        span.endNow()
    }
}
