/*
 * Runs one future-route request as a suspending call. awaitRouteResponse schedules a
 * FutureRouteTask and resumes with its response, recording success and the code and msg tags on
 * the TraceInfo. runFutureRouteTask times the call and logs the cost; with a tracing service it
 * also opens a span first and closes it afterwards with the recorded outcome.
 */
package com.bririlin.qc.amap

import com.bririlin.kmp.base.utils.Clock2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.qc.trace.TraceInfo

private const val ROUTE_TAG = "qc_amap_future_route"
private fun logProfile(message: String) {
    FallbackDelegatingLogger.log(
        "profileBlock",
        message
    )
}
/**
 * 创建异步路由获取任务（Deferred版本）
 */
internal suspend fun AMapFutureRouteService.runFutureRouteTask(
    requestInfo: RouteRequestInfo,
): FutureRouteResponse? {
    val tracingService = getTracingService()
    // Without a tracing service, only the elapsed time is logged and no span is opened or ended.
    if (tracingService == null) {
        val start = Clock2.get().currentTimeMillis()
        val traceInfo = TraceInfo()
        val response = awaitRouteResponse(requestInfo, traceInfo)
        val end = Clock2.get().currentTimeMillis()
        logProfile("$ROUTE_TAG cost: ${end - start}")
        return response
    }

    val start = Clock2.get().currentTimeMillis()
    val spanId = RequestIdGenerator.getNextIndex().toString()
    val span = tracingService.startChatContextSpan(
        ROUTE_TAG,
        spanId,
        null,
        null, null, "wpk_llm_trace")

    val traceInfo = TraceInfo(span, spanId)

    // The finally block logs the cost and ends the span even if the request throws or the
    // coroutine is cancelled, so the span is not left open.
    try {
        logProfile("$ROUTE_TAG start")
        return awaitRouteResponse(requestInfo, traceInfo)
    } finally {
        val end = Clock2.get().currentTimeMillis()
        logProfile("$ROUTE_TAG cost: ${end - start}")
        tracingService.endSpan(span, traceInfo.success, traceInfo.tags)
    }
}

private suspend fun AMapFutureRouteService.awaitRouteResponse(
    requestInfo: RouteRequestInfo,
    traceInfo: TraceInfo
): FutureRouteResponse? {
    val scheduler = getScheduler()
    val requestId = getRouteServices().sseSettings.getPayload(ServiceHolder.getService().config.settings)
    // suspendCoroutine can be resumed only once, so the task must invoke its callback a single
    // time; a second resume throws.
    return suspendCoroutine<FutureRouteResponse?> { continuation ->
        val task = FutureRouteTask(
            id = requestId,
            api = "/function_call/future_route",
            requestInfo = requestInfo
        ) { response ->
            if (response?.code == 0) {
                traceInfo.success = true
            } else {
                // A null response also lands here, because null?.code is not 0.
                traceInfo.success = false
            }
            try {
                val key1 = "dim_1"
                val key2 = "dim_2"
                traceInfo.tags[key1] = response?.msg
                traceInfo.tags[key2] = response?.code?.toString()
            } catch (e: Exception) {

            }
            continuation.resume(response)
        }
        scheduler.schedule(task)
    }
}
