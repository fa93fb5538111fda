/*
 * Tracks one chat text-to-speech trace at a time. startTraceTask opens a span and stamps the start
 * time. firstAudioReceived and lastAudioReceived store the time elapsed since that stamp.
 * endTraceTask merges the stored and caller attributes, reports a status and resets everything.
 * One Mutex guards all of this state so that calls from different coroutines cannot interleave.
 */
package com.bririlin.kmp.base.tts

import app.bridge4.RequestIdGenerator
import com.bririlin.kmp.base.utils.Clock2
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tracing.TraceManager
import tracing.TraceReporter

object ChatTTSTraceHelper {
    private val mutex = Mutex()
    private val attributes: MutableMap<String, String> = mutableMapOf()

    /**
     * Zero means no trace is timing, so the audio callbacks record nothing until startTraceTask
     * sets it.
     */
    private var traceStartTime: Long = 0L

    suspend fun endTraceTask(
        success: Boolean,
        type: String,
        dynamicAttributes: Map<String, String>?
    ) {
        mutex.withLock {
            // With no open trace, ending only resets state and reports nothing.
            if (currentTrace == null) {
                attributes.clear()
                traceStartTime = 0L
                return
            }

            // Caller attributes are put after stored ones, so on a duplicate key the caller's
            // value wins; reason and dim_1 then override both.
            val attr = mutableMapOf<String, String>()
            attr.putAll(attributes)
            if (dynamicAttributes != null) {
                attr.putAll(dynamicAttributes)
            }
            attr["reason"] = type
            attr["dim_1"] = type
            attributes.clear()
            // Status code: 0 on success, 1 otherwise
            currentTrace?.report(if (success) 0 else 1, attr)
            currentTrace = null
            traceStartTime = 0L
        }
    }

    suspend fun firstAudioReceived() {
        mutex.withLock {
            if (traceStartTime > 0L) {
                attributes["indavg_0"] = (Clock2.get().now() - traceStartTime).toString()
            }
        }
    }

    suspend fun lastAudioReceived() {
        mutex.withLock {
            if (traceStartTime > 0L) {
                attributes["indavg_1"] = (Clock2.get().now() - traceStartTime).toString()
            }
        }
    }

    /**
     * Reporter of the open trace; null before the first start and after each end.
     */
    private var currentTrace: TraceReporter? = null

    suspend fun startTraceTask(scene: String) {
        mutex.withLock {
            // Close any trace that is still open
            currentTrace?.report(3, null)
            currentTrace = null
            attributes.clear()
            attributes["scene"] = scene
            attributes["dim_0"] = scene

            val traceReporter = TraceManager.getInstance()
            traceReporter.startSpan("chat_tts_kmp_trace", RequestIdGenerator.generate())
            traceReporter.addEvent("chat_tts_kmp_synthesize")
            traceStartTime = Clock2.get().now()
            currentTrace = traceReporter
        }
    }
}
