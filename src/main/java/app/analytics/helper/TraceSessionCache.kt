/*
 * Caches one SseTracing per session/request pair behind a single lock. Each method first replaces
 * blank ids with TraceDefaults values, so find, getOrCreateTrace and removeTrace all build the
 * same TracingKey. The trace is created on first request through that session's ClickThrottle.
 * find then returns it, and removeTrace takes it out of the map.
 */
package app.analytics.helper

import com.efs.tracing.kmp.llm.MessageStrategy
import com.efs.tracing.kmp.llm.SseTracing
import eventmonitor.CommonEventParams
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object TraceSessionCache {
    private val lock = ReentrantLock()
    private val traces = mutableMapOf<TracingKey, SseTracing>()

    fun find(sessionId: String, requestId: String): SseTracing? {
        val sessionId = sessionId.ifBlank { null } ?: TraceDefaults.defaultSessionId
        val requestId = requestId.ifBlank { null } ?: TraceDefaults.fallbackRequestId
        val key = TracingKey(sessionId, requestId)
        return lock.withLock {
            traces[key]
        }
    }

    fun getOrCreateTrace(
        sessionId: String,
        requestId: String,
        params: CommonEventParams?,
        isRetained: Boolean?
    ): SseTracing {
        val finalSessionId = sessionId.ifBlank { null } ?: TraceDefaults.defaultSessionId
        val finalRequestId = requestId.ifBlank { null } ?: TraceDefaults.fallbackRequestId
        val key = TracingKey(finalSessionId, finalRequestId)
        // Creation runs inside this lock and takes TraceDefaults' lock while holding it, so
        // concurrent callers for one key receive the same trace.
        return lock.withLock {
            traces.getOrPut(key) {
                val tracer = TraceDefaults.getOrCreateTracer(sessionId)
                // The caller's params object is mutated in place and receives the raw ids, not the
                // normalized ones.
                val p = params ?: CommonEventParams()
                p.sessionId = sessionId
                p.sessionKey = sessionId
                p.requestId = requestId
                // When params or its traceStrategy is null, a strategy with a 10_000 ms timeout is
                // used.
                val strategy = params?.traceStrategy ?: MessageStrategy(
                    isSendHistory = true,
                    isRawTextStream = true,
                    traceTimeoutMillis = 10_000
                )
                p.traceStrategy = strategy
                tracer.createTracing(p, isRetained)
            }
        }
    }

    fun removeTrace(sessionId: String, requestId: String): SseTracing? {
        val finalSessionId = sessionId.ifBlank { null } ?: TraceDefaults.defaultSessionId
        val finalRequestId = requestId.ifBlank { null } ?: TraceDefaults.fallbackRequestId
        val key = TracingKey(finalSessionId, finalRequestId)
        return lock.withLock {
            traces.remove(key)
        }
    }

    /**
     * As a data class, its equality and hash cover both ids, which makes it usable as the map key.
     */
    data class TracingKey(
        private val sessionId: String,
        private val requestId: String,
    )
}
