/*
 * Fetches RAG source references for a bizId from the /api/v1/fetcher path on the config's appKey
 * host, for both the detail sync and the RAG service interfaces. Each request gets its own
 * RagSourceRefCallback, so the listener hears at most one response per call. When the config has a
 * callback tracer, scheduling runs inside a chat context span that is closed in a finally block.
 * Without a tracer, no span is opened. Both paths log the cost under the profileBlock tag.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.GetRagSourceRefTask
import kotlinx.atomicfu.atomic
import logging.LogLevel2
import logging.Logger2
import app.platform.DefaultTextProvider
import app.chat.model.ClientConfig
import request.RagSourceRefRequestBody
import com.alrivik.chat.trace.TraceRecord

class RagSourceRefService(
    private val config: ClientConfig
) : QcDetailSyncService, QcRagService {

    /** The QcRagService form of [syncDetail], kept by QcGlobal: the same request and listener. */
    override fun fetchRagSource(
        id: String,
        ragSourceRefRequestBody: RagSourceRefRequestBody,
        ragSourceRefListener: RagSourceRefListener
    ) = syncDetail(id, ragSourceRefRequestBody, QcRagSourceListener(ragSourceRefListener::onRagSourceRef))

    /**
     * Built on first use and shared by all later requests from this service.
     */
    private val scheduler by lazy { QcDefaultRequestScheduler() }

    override fun syncDetail(
        bizId: String,
        ragSourceRefRequestBody: RagSourceRefRequestBody,
        callback: QcRagSourceListener
    ) {
        // This one read decides whether the call is traced. A null tracer takes the early-return
        // path.
        val tracker = config.callback
        if (tracker == null) {
            // Without a tracer only the elapsed time is logged.
            val start = Clock2.get().currentTimeMillis()
            TraceRecord()
            // The atomic(false) flag is created fresh for each task, so the once-only guard
            // applies only to responses for this one request.
            scheduler.schedule(
                GetRagSourceRefTask(
                    host = config.appKey,
                    path = "/api/v1/fetcher",
                    bizId = bizId,
                    body = ragSourceRefRequestBody,
                    onResult = RagSourceRefCallback(atomic(false), callback)
                )
            )
            Logger2.log(
                LogLevel2.info,
                "profileBlock",
                "get_rag_source_ref cost: " + (Clock2.get().currentTimeMillis() - start)
            )
            return
        }
        // Taken before the span starts, so the logged cost includes span setup as well as
        // scheduling.
        val start = Clock2.get().currentTimeMillis()
        val output = DefaultTextProvider.instance.text.toString()
        // The output text from the provider is passed as the span output and kept again in the
        // TraceRecord built next.
        val context = tracker.startChatContextSpan(
            "get_rag_source_ref",
            output,
            null,
            null, null,
            "wpk_llm_trace"
        )
        val traceRecord = TraceRecord(context, output)
        try {
            Logger2.log(LogLevel2.info, "profileBlock", "get_rag_source_ref start")
            scheduler.schedule(
                GetRagSourceRefTask(
                    host = config.appKey,
                    path = "/api/v1/fetcher",
                    bizId = bizId,
                    body = ragSourceRefRequestBody,
                    onResult = RagSourceRefCallback(atomic(false), callback)
                )
            )
        } finally {
            // The elapsed time is logged before the span is finished, also on failure.
            Logger2.log(
                LogLevel2.info,
                "profileBlock",
                "get_rag_source_ref cost: " + (Clock2.get().currentTimeMillis() - start)
            )
            // Runs after scheduling returns or throws. It closes the span with the record's
            // isSuccess and attributes as they stand after construction.
            tracker.endSpan(context, traceRecord.isSuccess, traceRecord.attributes)
        }
    }
}
