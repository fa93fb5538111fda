/*
 * Requests global watermark parameters by building a GlobalWatermarkTask and handing it to this
 * instance's QcDefaultRequestScheduler, then passes the response to the caller's callback.
 * fetchGlobalWatermark schedules the task and suspends until the response handler runs, while
 * requestGlobalWatermark enqueues the task and returns without waiting. When a tracer is present,
 * each request opens a span under a freshly generated request id. A TraceInfo carries the success
 * flag and tags that are later handed to endSpan. Both wrapper classes forward the response to the
 * caller first and then derive success from it.
 */
package com.bririlin.qc.gwatermark

import app.bridge4.RequestIdGenerator
import app.chat.model.MsgShareFileService
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/** 拉取全局水印服务 */
class QcGlobalWatermarkService(
    private val tracer: TracingService? = null,
) : MsgShareFileService {

    /**
     * One scheduler per service instance, shared by the suspending and the enqueuing paths.
     */
    private val scheduler: QcDefaultRequestScheduler = QcDefaultRequestScheduler()

    /**
     * Bridges the task's response callback to a suspended coroutine; its resume call is what lets
     * fetchGlobalWatermark continue.
     */
    private class WatermarkResponseHandler(
        private val callback: Function1<WatermarkResponse?, Unit>,
        private val trace: TraceInfo,
        private val continuation: Continuation<Unit>,
    ) : Function1<WatermarkResponse?, Unit> {
        override fun invoke(response: WatermarkResponse?) {
            callback.invoke(response)
            // Success is true only for a non-null response whose success field is true; a null
            // response and a false flag both record failure.
            trace.isSuccess = response?.success == true

            // 上报额外信息
            try {
                // Missing response fields are reported as empty strings, so both tags are set
                // whenever this block completes.
                trace.tags["utdid"] = response?.watermarkData?.utdid ?: ""
                trace.tags["expireTimestamp"] = response?.watermarkData?.expireTimestamp?.toString() ?: ""
            } catch (e: Exception) {
            }

            // Resuming last means the caller's callback has run and the trace fields are filled
            // before the finally block ends the span.
            continuation.resume(Unit)
        }
    }

    /** 获取全局水印参数 */
    suspend fun fetchGlobalWatermark(callback: Function1<WatermarkResponse?, Unit>) {
        val tracer = this.tracer
        if (tracer != null) {
            val start = Clock2.instance().now()
            val traceId = RequestIdGenerator.generate().toString()
            val span = tracer.startChatContextSpan("qc_global_watermark_request", traceId, null, null, null, "wpk_llm_trace")
            val trace = TraceInfo(span, traceId)
            // 无论成功失败都记录耗时并结束 span
            try {
                FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request start")
                // The coroutine stays suspended until WatermarkResponseHandler resumes it, so the
                // cost logged in finally covers the full round trip.
                suspendCoroutine<Unit> { continuation ->
                    val serverUrl: String = ServiceHolder.getService().getConfig().appKey
                    val task = GlobalWatermarkTask(serverUrl, "/api/watermark/get", WatermarkResponseHandler(callback, trace, continuation))

                    scheduler.schedule(task)
                }
            } finally {
                FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request cost: " + (Clock2.instance().now() - start))
                tracer.endSpan(span, trace.isSuccess, trace.tags)
            }
        } else {
            val start = Clock2.instance().now()
            // A span-less TraceInfo is still built because the handler writes to it; its values
            // are not used afterward.
            val trace = TraceInfo()
            suspendCoroutine<Unit> { continuation ->
                val serverUrl: String = ServiceHolder.getService().getConfig().appKey
                val task = GlobalWatermarkTask(serverUrl, "/api/watermark/get", WatermarkResponseHandler(callback, trace, continuation))

                scheduler.schedule(task)
            }
            FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request cost: " + (Clock2.instance().now() - start))
        }
    }

    /**
     * Same forwarding and success rule as WatermarkResponseHandler, but it sets no tags and
     * resumes nothing, for the non-suspending path.
     */
    private class WatermarkCallback(
        private val callback: Function1<WatermarkResponse?, Unit>,
        private val trace: TraceInfo,
    ) : Function1<WatermarkResponse?, Unit> {
        override fun invoke(response: WatermarkResponse?) {
            callback.invoke(response)
            trace.isSuccess = response?.success == true
        }
    }

    /** 获取全局水印参数 */
    fun requestGlobalWatermark(callback: Function1<WatermarkResponse?, Unit>) {
        val tracer = this.tracer
        if (tracer == null) {
            val start = Clock2.instance().now()
            val trace = TraceInfo()
            val serverUrl: String = ServiceHolder.getService().getConfig().appKey
            val task = GlobalWatermarkTask(serverUrl, "/api/watermark/get", WatermarkCallback(callback, trace))

            scheduler.enqueue(task)
            // The logged cost stops when enqueue returns, so it does not include waiting for the
            // response.
            FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request cost: " + (Clock2.instance().now() - start))
        } else {
            val start = Clock2.instance().now()
            val traceId = RequestIdGenerator.generate().toString()
            val span = tracer.startChatContextSpan("qc_global_watermark_request", traceId, null, null, null, "wpk_llm_trace")
            val trace = TraceInfo(span, traceId)
            // 无论成功失败都记录耗时并结束 span
            try {
                FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request start")
                val serverUrl: String = ServiceHolder.getService().getConfig().appKey
                val handler = WatermarkCallback(callback, trace)
                // The span is closed inside the response callback, in finally, so it ends after
                // the handler has set isSuccess, even if the caller's callback throws.
                val task = GlobalWatermarkTask(serverUrl, "/api/watermark/get", object : Function1<WatermarkResponse?, Unit> {
                    override fun invoke(response: WatermarkResponse?) {
                        try {
                            handler.invoke(response)
                        } finally {
                            tracer.endSpan(span, trace.isSuccess, trace.tags)
                        }
                    }
                })

                scheduler.enqueue(task)
            } catch (e: Throwable) {
                tracer.endSpan(span, trace.isSuccess, trace.tags)
                throw e
            } finally {
                FallbackDelegatingLogger.info("profileBlock", "qc_global_watermark_request cost: " + (Clock2.instance().now() - start))
            }
        }
    }
}
