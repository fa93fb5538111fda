package tracing

import telemetry.TraceSpan

/** Tags the span with the multi-load content of an answer (its "multi_load" JSON). */
fun TraceSpan.attachMultiLoad(content: String) {
    tag("llm.multi_load", content)
}
