/*
 * Keeps one ClickThrottle per session id, created lazily under a lock and held for the object's
 * lifetime, plus a fallback id used when ids are blank.
 */
package app.analytics.helper

import com.efs.tracing.BaseMetaCache
import eventmonitor.ClickThrottle
import span.TraceRecorder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object TraceDefaults {
    private val lock = ReentrantLock()
    private val tracers = mutableMapOf<String, ClickThrottle>()
    val defaultSessionId = "default_${BaseMetaCache.getTraceId()}"
    /**
     * The fallback request id is the same value as the default session id.
     */
    val fallbackRequestId = defaultSessionId

    fun getOrCreateTracer(
        sessionId: String?,
        tracer: TraceRecorder? = null,
    ): ClickThrottle {
        val finalSessionId = sessionId?.ifBlank { defaultSessionId } ?: defaultSessionId

        return lock.withLock {
            // tracer only matters on first creation; later calls for the same id return the
            // existing ClickThrottle.
            tracers.getOrPut(finalSessionId) {
                ClickThrottle(
                    recorder = tracer,
                    sessionID = finalSessionId,
                )
            }
        }
    }
}
