/*
 * Exports a message share file by enqueuing a share-file task on a lazily built request scheduler,
 * with the given callback receiving the response; session-list paging is forwarded to the shared
 * log service. Without a tracer, the task is enqueued and the enqueue cost is logged. With a
 * tracer, the same enqueue runs inside a chat-context span that is opened before the task and
 * closed in a finally block, next to the cost log.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.GetMsgSharedFileTask
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import app.bridge4.RequestIdGenerator
import logging.DefaultLogger
import app.chat.model.MsgShareFileService
import app.chat.model.ServiceHolder
import app.chat.model.SessionService
import app.chat.model.TracingService
import app.chat.model.UserIdentity
import model.ShareFileRequest
import app.qc.trace.SpanHolder
import app.qc.trace.TraceInfo

class MsgShareFileExporter(private val tracer: TracingService?): MsgShareFileService {
    /**
     * Built on the first export only, so an exporter used just for session paging never creates a
     * scheduler.
     */
    private val scheduler = lazy { QcDefaultRequestScheduler() }

    /** One page of the session list from [cursor] on, as the session list service gives it. */
    fun querySessionsLegacy(cursor: String?, size: Int, remote: Boolean, isWaitOrderForen: Boolean?, callback: SessionService.SessionQueryCallback) =
        ServiceHolder.getService().logService.checkMoreSessions(cursor, size, remote, isWaitOrderForen, callback)

    fun exportShareFile(
        userInfo: UserIdentity,
        bizId: String,
        shareFileRequest: ShareFileRequest,
        callback: ValueCallback<MsgShareToFileResponse>
    ) {
        // A null tracer selects the untraced path, which returns early and opens no span.
        if (tracer == null) {
            val start = Clock2.get().currentTimeMillis()
            SpanHolder()
            scheduler.value.enqueue(
                GetMsgSharedFileTask(
                    ServiceHolder.getService().config.appKey,
                    "/api/v1/msg/export",
                    userInfo,
                    bizId,
                    shareFileRequest,
                    callback
                )
            )
            // The logged cost covers the interval from start to the return of enqueue.
            DefaultLogger.log("profileBlock", "get_share_file cost: ${Clock2.get().currentTimeMillis() - start}")
            return
        }

        val start = Clock2.get().currentTimeMillis()
        // A fresh request id serves as the trace id and is also kept in the TraceInfo whose status
        // and attributes are handed to endSpan.
        val traceId = RequestIdGenerator.next().toString()
        val traceInfo = tracer.startChatContextSpan("get_share_file", traceId, null, null, null, "wpk_llm_trace")
        val spanHolder = TraceInfo(traceInfo, traceId)
        // The finally block runs the cost log and endSpan even if building or enqueuing the task
        // throws, so the opened span is still closed.
        try {
            DefaultLogger.log("profileBlock", "get_share_file start")
            scheduler.value.enqueue(
                GetMsgSharedFileTask(
                    ServiceHolder.getService().config.appKey,
                    "/api/v1/msg/export",
                    userInfo,
                    bizId,
                    shareFileRequest,
                    callback
                )
            )
        } finally {
            DefaultLogger.log("profileBlock", "get_share_file cost: ${Clock2.get().currentTimeMillis() - start}")
            tracer.endSpan(traceInfo, spanHolder.status, spanHolder.attributes)
        }
    }

}
