/*
 * Extension helpers that open a per-request SSE trace and then feed it spans, errors, retries and
 * request attributes. createTracer runs first. When tracing is enabled, it takes any pending
 * attributes for the normalized session/request key and asks TraceSessionCache for the trace.
 * Otherwise it returns null. The other helpers work on the returned SseTracing and drop
 * null-valued attributes through filterNonNull before passing them on.
 */
package app.analytics.helper

import app.chat.model.ClientConfig
import app.chat.model.RequestError
import com.efs.tracing.kmp.llm.MessageStrategy
import com.efs.tracing.kmp.llm.SseTracing
import com.bririlin.qc.net.ChatRequest
import eventmonitor.CommonEventParams
import eventmonitor.ErrorEventParams
import eventmonitor.MarkdownConfig
import eventmonitor.RetryEventParams
import eventmonitor.SpanAttributes
import tracecore.SpanBuilder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// Extra attributes waiting to be attached to the trace of a session/request pair; consumed on creation.
private val pendingAttributes = mutableMapOf<TraceSessionCache.TracingKey, Map<String, String>>()
/**
 * Guards pendingAttributes only; it is a different lock from those in TraceDefaults and
 * TraceSessionCache.
 */
private val lock = ReentrantLock()

fun TraceSessionCache.createTracer(
    sessionId: String,
    requestId: String,
    config: ClientConfig
): SseTracing? {
    // When tracing is disabled, pendingAttributes is not touched and null is returned, so any
    // pending entry stays for a later call.
    val tracing = if (config.dynamicConfig.isTracingEnabled) {
        val traceIdleTimeout = config.dynamicConfig.timeoutMillis
        val isRetained = config.dynamicConfig.isRetained
        // Blank ids are replaced exactly as TraceSessionCache replaces them, so the
        // pending-attribute key matches the cache key.
        val finalSessionId = sessionId.ifBlank { TraceDefaults.defaultSessionId }
        val finalRequestId = requestId.ifBlank { TraceDefaults.fallbackRequestId }

        val key = TraceSessionCache.TracingKey(finalSessionId, finalRequestId)
        // Lookup and removal share one lock, so two concurrent callers for the same key cannot
        // both receive the attributes; a missing entry yields an empty map.
        val extraMap = lock.withLock {
            val map = pendingAttributes[key]?.toMap().orEmpty()
            pendingAttributes.remove(key)
            map
        }
        val strategy = MessageStrategy(
            isSendHistory = true,
            isRawTextStream = true,
            traceTimeoutMillis = traceIdleTimeout.toLong()
        )
        val extra = CommonEventParams(traceStrategy = strategy)
        for ((k, v) in extraMap) {
            extra.putExtra(k, v)
        }
        // The raw ids are passed and getOrCreateTrace normalizes them again for its key; if a
        // trace for that key already exists, the params built here are not used.
        getOrCreateTrace(sessionId, requestId, extra, isRetained)
    } else null

    return tracing
}


fun SseTracing.startSpan(
    name: String,
    traceMap: Map<String, String?>,
    end: Boolean = true,
    startTimeMillis: Long? = null,
    isSuccess: Boolean? = null
): SpanBuilder {
    // Null-valued entries of traceMap are dropped and the name gets the wpk_ prefix, e.g. "send"
    // becomes "wpk_send".
    val span = this.newSpan("wpk_$name", startTimeMillis,
        SpanAttributes(traceMap.filterNonNull())
    )
    // A null isSuccess leaves the span unmarked; true or false marks it with an empty message.
    if (isSuccess != null) {
        if (isSuccess) {
            span.markSuccess("")
        } else {
            span.markFailure("")
        }
    }
    // With the default end = true the span is already finished when returned; callers passing
    // false must finish it themselves.
    if (end) {
        this.finishSpan(span)
    }
    return span
}

// Drops entries whose value is null.
private fun Map<String, String?>.filterNonNull(): Map<String, String> {
    // Example: {a=1, b=null} becomes {a=1}; the !! cannot throw because null values were filtered
    // out just before.
    return buildMap {
        entries.filter {
            (_, value) ->
            value != null;
        }.associateTo(this) {
            it.key to it.value!!
        }
    }
}

fun SseTracing.reportBoolDimension(config: Boolean = false, startTimeMillis: Long? = null){
    // true is sent as "1" and false as "0" under dim_0.
    onOpen(MarkdownConfig(startTimeMillis, mutableMapOf("dim_0" to if (config) "1" else "0")))
}

fun SseTracing.reportError(
    error: RequestError?,
    attrs: Map<String, String?>? = null,
    prefix: String? = ""
) {
    val type: String? = error?.type?.name
    // The service code's errorSuffix takes precedence; otherwise error.code is turned into a
    // string.
    val code: String? = error?.serviceCode?.errorSuffix?.toString() ?: error?.code.toString()
    // Example: prefix "net" and message "timeout" give "net: timeout"; a null or empty prefix
    // sends the message unchanged.
    val desc: String? = if (prefix.isNullOrEmpty().not()) {
        "${prefix}: ${error?.message}"
    } else {
        error?.message
    }
    // A null attrs map becomes an empty map.
    val attributes: Map<String, String> = attrs?.filterNonNull() ?: emptyMap()
    this.onError(
        ErrorEventParams(
            code,
            desc,
            type,
            attributes
        )
    )
}

fun SseTracing.reportErrorCode(errorCode: String, errorMsg: String?, traceMap: Map<String, String?>) {
    // Reports through onRetry with RetryEventParams, not through onError.
    onRetry(RetryEventParams(code = errorCode, desc = errorMsg, attributes = traceMap.filterNonNull()))
}

fun SseTracing.reportRequest(request: ChatRequest, config: ClientConfig, ttrpd: String, sceneId: String?, isResumed: Boolean) {
    val timeoutMillis: Long = config.dynamicConfig.timeoutMillis.toLong()
    val aid: String? = request.aid
    // True only when dsm is present and positive; null or 0 gives false.
    val isMultipart = request.dsm != null && request.dsm!! > 0
    val pathList = request.files.map { it.mimeType }
    // The attached files' MIME types become a JSON array, e.g. ["image/png"]; with no files an
    // empty string is sent.
    val pathListJson = if (pathList.size > 0) {
        Json.encodeToString(ListSerializer(String.serializer()), pathList)
    } else {
        ""
    }
    val token = request.token
    val strategy = MessageStrategy(
        isSendHistory = true,
        isRawTextStream = true,
        traceTimeoutMillis = timeoutMillis
    )

    // Any response mode other than 1 is reported as accumulated output.
    val number = request.responseMode
    // A null responseMode keeps the strategy's default response type, the same as 1.
    if (number != null && number != 1) {
        strategy.responseType = MessageStrategy.ResponseType.ADDUP
    }
    val s = request.method
    val extra = CommonEventParams(
        isMultipart = isMultipart,
        aid = aid,
        path = pathListJson,
        attrToken = token,
        traceStrategy = strategy,
        sceneId = sceneId,
        method = s
    )
    // A null dsm is written as the string "null".
    extra.putExtra("llm.dsm", request.dsm.toString())
    extra.putExtra("global.dim_0", request.dim0 ?: "")
    extra.putExtra("global.dim_1", request.dim1 ?: "")
    extra.putExtra("global.dim_2", request.dim2)
    extra.putExtra("request.resId", request.resId?.toString() ?: "")
    extra.putExtra("global.dim_4", request.dim4)
    extra.putExtra("global.dim_5", request.dim5)
    extra.putExtra("request.serviceMessagesMerge", request.serviceMessagesMerge.toString())
    extra.putExtra("request.protocolVersion", request.protocolVersion.toString())
    // sceneParam is stored under two keys.
    extra.putExtra("global.dim_8", request.sceneParam ?: "")
    extra.putExtra("scene_param", request.sceneParam ?: "")
    extra.putExtra("global.dim_9", request.dim9 ?: "")

    extra.putExtra("sse.ttrpd", ttrpd)
    extra.putExtra("llm.is_resumed", if (isResumed) "1" else "0")
    // The params built above reach the trace in this single call.
    this.updateParams(extra)
}
