package chattrace

import app.bridge2.ControlEventHub
import app.chat.model.TracingService
import app.qc.trace.SpanHolder
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat_native.ChatContext

/**
 * The Q&A client's tracer for one chat window: spans go to [ChatTraceReporter] under the chat's
 * trace id (unless the client names another), events go out as custom events of the chat's page
 * with the chat's base parameters, and log lines carry the chat's trace id.
 */
class ChatContextHolder(private val context: ChatContext) : TracingService {

    override fun getSessionId(): String = context.sessionId

    override fun recordEvent(message: String, param: Map<String, String>) {
        val params = HashMap<String, String>()
        for ((key, value) in context.buildBaseParams()) {
            if (value != null) {
                params[key] = value
            }
        }
        params.putAll(param)
        ControlEventHub.listener.onEvent(message, CUSTOM_EVENT, context.pageName, message, params)
    }

    override fun log(message: String, param: String) {
        ChatTrace.info(TAG, "[" + context.traceId + "] " + message + " " + param)
    }

    override fun startChatContextSpan(
        spanName: String,
        traceId: String?,
        parentSpanId: String?,
        startTime: Long?,
        tags: Map<String, String>?,
        spanKey: String?,
    ): SpanHolder {
        val spanTraceId = traceId ?: context.traceId
        val span = ChatTraceReporter.createSpan(
            name = spanName,
            traceId = spanTraceId,
            tags = tags,
            parentSpanId = parentSpanId,
            startTime = startTime ?: 0L,
            spanKey = spanKey,
        )
        return SpanHolder(span, spanTraceId, span.spanId)
    }

    override fun endSpan(holder: SpanHolder, isSuccess: Boolean, finishTags: Map<String, String>?) {
        ChatTraceReporter.endSpan(holder.span as? ChatTraceReporter.TraceSpan, isSuccess, finishTags)
    }

    private companion object {
        const val TAG = "ChatContextHolder"
        const val CUSTOM_EVENT = 19999
    }
}
