/*
 * Suspends the caller until a card-update request, queued on a request scheduler, calls back with
 * its response. updateCard builds an UpdateCardTask from the service config's URL and path and
 * passes it an UpdateCardCallback. The callback forwards the response to the caller's handler,
 * stores success and tags in a shared TraceInfo, then resumes the suspended coroutine. With a
 * tracer, the request is wrapped in a span that is closed in a finally block; without one, the
 * cost is logged only when the request returns normally.
 */
package com.bririlin.qc.eleme

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.LogHolder
import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import app.qc.trace.TraceInfo

class QcElemeService(
    private var tracer: TracingService? = null,
) : ElemeRecommender, ElemeApi {

    private val scheduler = QcDefaultRequestScheduler()

    suspend fun updateCard(
        scenario: String,
        requestStr: String,
        k: (UpdateCardResponse) -> Unit
    ) {
        // The mutable field is copied to a local so the null check smart-casts, and the same
        // tracer both starts and ends the span even if the field is reassigned meanwhile.
        val tracer = this.tracer
        if (tracer != null) {
            val start = Clock2.getInstance().currentTimeMillis()
            val reqId = RequestIdGenerator.next().toString()
            val trace = tracer.startChatContextSpan(
                "qc_eleme_request",
                reqId,
                null,
                null, null, "wpk_llm_trace")
            val traceInfo = TraceInfo(trace, reqId)
            try {
                LogHolder.logger.log("profileBlock", "qc_eleme_request start")
                // The coroutine stays suspended until UpdateCardCallback calls resume, so
                // updateCard returns only after the scheduler has delivered a response.
                suspendCoroutine<Unit> {
                    scheduler.schedule(
                        UpdateCardTask(
                            ServiceHolder.getService().config.ecarUrl,
                            ServiceHolder.getService().config.ecarPath,
                            requestStr,
                            scenario,
                            UpdateCardCallback(k, traceInfo, it)
                        )
                    )
                }
            } finally {
                // The cost is logged before the span is closed, also when the request fails.
                LogHolder.logger.log(
                    "profileBlock",
                    "qc_eleme_request cost: ${Clock2.getInstance().currentTimeMillis() - start}"
                )
                // Success and tags come from the TraceInfo that the callback filled in before
                // resuming.
                tracer.endSpan(
                    trace,
                    traceInfo.success,
                    traceInfo.tags
                )
            }
        } else {
            val start = Clock2.getInstance().currentTimeMillis()
            // The callback needs a TraceInfo even here, but no tracer reads it.
            val traceInfo = TraceInfo()
            suspendCoroutine<Unit> {
                scheduler.schedule(
                    UpdateCardTask(
                        ServiceHolder.getService().config.ecarUrl,
                        ServiceHolder.getService().config.ecarPath,
                        requestStr,
                        scenario,
                        UpdateCardCallback(k, traceInfo, it)
                    )
                )
            }
            LogHolder.logger.log(
                "profileBlock",
                "qc_eleme_request cost: ${Clock2.getInstance().currentTimeMillis() - start}"
            )
        }
    }


    private class UpdateCardCallback(
        private val k: (UpdateCardResponse) -> Unit,
        private val info: TraceInfo,
        private val cont: Continuation<Unit>
    ) : (UpdateCardResponse) -> Unit {

        /**
         * resume comes last, so the span's success and tags are already set when the finally block
         * runs. A second invocation would fail, because a continuation can be resumed only once.
         */
        override fun invoke(updateCardResponse: UpdateCardResponse) {
            k.invoke(updateCardResponse)
            info.success = updateCardResponse.success
            try {
                info.tags.put("reqIds", updateCardResponse.requestId)
                info.tags.put("dim_1", updateCardResponse.msg)
                info.tags.put("dim_2", updateCardResponse.code?.toString())
            } catch (ignore: Exception) {
                // Trace tags are optional; the request still completes.
            }
            cont.resume(Unit)
        }

    }

}
