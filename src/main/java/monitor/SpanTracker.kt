package monitor

import com.alrivik.feature.trace.TraceFactory
import com.efs.tracing.SpanStatus
import java.util.concurrent.ConcurrentHashMap

/**
 * Timed steps of the editor (such as an image save) sent as trace spans: start(key) opens a step,
 * finishSuccess/finishFailure close it under the span name and key, with the step's duration.
 * A step finished without start is still sent.
 */
object SpanTracker {

    private val startTimes = ConcurrentHashMap<String, Long>()

    fun start(key: String) {
        startTimes[key] = System.currentTimeMillis()
    }

    fun finishSuccess(name: String, key: String, success: Boolean, fileSize: Long, duration: Long) {
        startTimes.remove(key)
        TraceFactory.newSpanBuilder(name, key, "ai_editor_trace", 1.0).apply {
            putAttribute("success", success)
            putAttribute("file_size", fileSize)
            putAttribute("duration", duration)
        }.startSpan().apply {
            setStatus(SpanStatus.SpanStatusCode.ok, "")
        }.end()
    }

    fun finishFailure(name: String, key: String, reason: String, duration: Long) {
        startTimes.remove(key)
        TraceFactory.newSpanBuilder(name, key, "ai_editor_trace", 1.0).apply {
            putAttribute("success", false)
            putAttribute("error_msg", reason)
            putAttribute("duration", duration)
        }.startSpan().apply {
            setStatus(SpanStatus.SpanStatusCode.error, reason)
        }.end()
    }
}
