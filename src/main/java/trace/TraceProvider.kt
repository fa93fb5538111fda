package trace

import com.efs.tracing.SpanBuilder
import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceSpan
import com.efs.tracing.TraceProvider as EfsTraceProvider

/**
 * One-span traces of the editor's requests (e.g. the edit-history sync): [startSpan] opens a span
 * on its own tracer, [finishSpan] records the request's outcome on it and ends it. Null while the
 * trace provider is not installed, so callers skip the span then.
 */
object TraceProvider {

    fun startSpan(spanName: String): TraceSpan? {
        val tracer = EfsTraceProvider.getInstance()?.newTracerBuilder(spanName)?.build() ?: return null
        return SpanBuilder(spanName, tracer).start()
    }

    /** Ends [span] with the request id, the uploaded image's size and type, and the result. */
    fun finishSpan(
        span: TraceSpan,
        success: Boolean,
        reqId: String,
        imgSize: Float,
        fileExt: String,
        msg: String?,
        code: String,
        isTimeout: Boolean
    ) {
        if (span.isEnded()) return
        span.setAttribute("req_id", reqId)
        span.setAttribute("img_size", imgSize.toString())
        span.setAttribute("file_ext", fileExt)
        span.setAttribute("msg", msg ?: "")
        span.setAttribute("code", code)
        span.setAttribute("is_timeout", if (isTimeout) "1" else "0")
        span.setStatus(if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error, code)
        span.end()
    }
}
