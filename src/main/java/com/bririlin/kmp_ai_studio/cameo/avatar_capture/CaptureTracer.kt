/*
 * Holds at most one tracing span at a time and collects string attributes for it. startSpan opens
 * a trace plus a named span, and end reports the collected attributes with a status code. Put
 * attributes after startSpan, because starting a new span clears the map.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.bridge4.RequestIdGenerator
import tracing.TraceManager
import tracing.TraceReporter
import java.util.HashMap

class CaptureTracer {
    private val traceName = "cameo_trace"
    private var activeSpan: TraceReporter? = null
    private val attributes: MutableMap<String, String> = mutableMapOf()

    fun putAttribute(key: String, value: String?) {
        if (value != null) attributes[key] = value
    }

    fun putAttributes(map: HashMap<String, String>?) {
        if (map != null) attributes.putAll(map)
    }

    // 开启 Span，接收外部传入的状态标识名
    fun startSpan(spanName: String): TraceReporter? = kotlin.runCatching {
        // 防止重复开启异常场景（如果上一个 span 没有被 end 掉，复用它）
        if (activeSpan != null) return activeSpan

        // Reached only when no span is active, so attributes put earlier are discarded here; any
        // exception makes startSpan return null.
        attributes.clear()
        activeSpan = null

        val span = TraceManager.getInstance()
        span.startTrace(traceName, RequestIdGenerator.next())
        span.startSpan(spanName) // 使用传入的标识名开启 Span
        activeSpan = span
        span
    }.getOrNull()

    // 支持外部传入结束的状态（默认为成功 success = true）
    fun end(success: Boolean = true) = kotlin.runCatching {
        // Reports 0 for success and -1 for failure; with no active span nothing is reported and
        // the attributes stay.
        activeSpan?.end(if (success) 0 else -1, attributes)
        activeSpan = null
    }
}
