package span

import tracecore.SpanBuilder

/** Receives every span of an LLM trace once it has ended. */
fun interface TraceRecorder {
    fun record(span: SpanBuilder)
}
