package eventmonitor

import tracecore.AppBarOffsetListener
import tracecore.SpanBuilder

object EventUtils {
    /** Longest response text written on a span, the same bound the trace uses for the request. */
    private const val MAX_CONTENT_LENGTH = 500000

    /** Writes the response text on [span] as "sse.response", next to the "sse.request" body. */
    fun applyContent(span: SpanBuilder, content: String?) {
        span.setString("sse.response", AppBarOffsetListener.page(content ?: "", MAX_CONTENT_LENGTH))
    }
}
