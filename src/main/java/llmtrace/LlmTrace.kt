package llmtrace

import com.efs.tracing.kmp.llm.SseTracing
import eventmonitor.CommonEventParams
import traceresult.TraceResult

/**
 * Marks the first token of the answer on the trace of an LLM request: the first-contentful event,
 * with the time the first token came.
 */
fun SseTracing.markFirstToken(firstTokenTime: Long) {
    onFirstContentful(CommonEventParams(attributes = mapOf("first_token_time" to firstTokenTime)))
}

/**
 * Closes the trace of a request once its task is done, with the task's tag, its start time and
 * the attributes it gathered (null values dropped). The trace gives no result object back, so the
 * answer is null.
 */
fun SseTracing.finishTrace(tag: String, attributes: Map<String, String?>, startTime: Long): TraceResult? {
    val attrs = LinkedHashMap<String, Any>()
    for ((key, value) in attributes) {
        if (value != null) {
            attrs[key] = value
        }
    }
    attrs["task_tag"] = tag
    attrs["task_start_time"] = startTime
    close(CommonEventParams(attributes = attrs))
    return null
}
