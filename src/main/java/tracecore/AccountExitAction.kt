package tracecore

import com.efs.tracing.Tracer
import span.TraceRecorder

/**
 * The tracer of LLM traces: makes the span builders of one tracing-engine [tracer]; ended spans
 * go to [recorder] when one is given.
 */
class AccountExitAction(
    private val tracer: Tracer,
    private val recorder: TraceRecorder? = null,
) {
    fun trackEvent(name: String): SpanBuilder.Builder =
        SpanBuilder.Builder(com.efs.tracing.SpanBuilder(name, tracer), recorder)
}
