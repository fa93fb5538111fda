/*
 * Runs a PPT parse request as a suspending call, wrapped in a tracing span when a tracer is set.
 * fetchPpt times the call and passes it to awaitPpt. awaitPpt submits a GetPptInfoTask to the
 * scheduler and suspends until PptInfoCallback resumes it. The callback fills the TraceInfo passed
 * down, and fetchPpt reads it afterwards to end the span.
 */
package com.bririlin.qc.ppt

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import app.bridge4.RequestIdGenerator
import app.log.FallbackDelegatingLogger
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import app.qc.trace.TraceInfo
import kotlin.coroutines.suspendCoroutine

class QcPptService(private var tracer: TracingService? = null) : PptApi, QcPptRepo {

    private val scheduler = QcDefaultRequestScheduler()

    override suspend fun fetchPpt(request: RequestInfo, callback: (GetPptResponse) -> Unit) {
        // Read once so the span is ended on the same tracer that started it
        val tracer = this.tracer
        val t1 = Clock2.current().now()

        // Without a tracer, a bare TraceInfo still collects the result, but nothing reports it;
        // only the cost is logged.
        if (tracer == null) {
            val traceInfo = TraceInfo()
            awaitPpt(request, callback, traceInfo)
            FallbackDelegatingLogger.instance.info(
                "profileBlock",
                "qc_ppt_parse_request cost: ${Clock2.current().now() - t1}"
            )
            return
        }
        val requestId = RequestIdGenerator.next().toString()
        val span = tracer.startChatContextSpan(
            "qc_ppt_parse_request",
            requestId,
            null,
            null, null, "wpk_llm_trace")
        val traceInfo = TraceInfo(span, requestId)
        try {
            FallbackDelegatingLogger.instance.info(
                "profileBlock",
                "qc_ppt_parse_request start"
            )
            awaitPpt(request, callback, traceInfo)
        } finally {
            FallbackDelegatingLogger.instance.info(
                "profileBlock",
                "qc_ppt_parse_request cost: ${Clock2.current().now() - t1}"
            )
            tracer.endSpan(
                span,
                traceInfo.success,
                traceInfo.tags
            )
        }
    }

    private suspend fun awaitPpt(request: RequestInfo, callback: (GetPptResponse) -> Unit, traceInfo: TraceInfo) {
        // Suspends until PptInfoCallback calls resume after the task delivers its response; the
        // host comes from the app key in the service config.
        suspendCoroutine<Unit> { cont ->
            scheduler.submit(
                GetPptInfoTask(
                    host = ServiceHolder.getService().config.appKey,
                    url = "/api/v1/ppt/parse",
                    fileId = request.fileId(),
                    request = request,
                    callback = PptInfoCallback(
                        callback = callback,
                        traceInfo = traceInfo,
                        requestInfo = request,
                        continuation = cont
                    )
                )
            )
        }
    }

}
