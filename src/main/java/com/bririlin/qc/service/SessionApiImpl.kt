/*
 * Sends session-related HTTP tasks through one lazily created QcDefaultRequestScheduler. Each
 * method builds a task from a host, a path and its arguments, wraps the caller's ResultCallback in
 * a response-specific callback, and enqueues it, returning before any result arrives.
 * getVideoDirectContent and updateSessionResult also time the build-and-enqueue step. When a
 * ChatTracker is given, they open a trace span around that step and close it in a finally block.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ResultCallback
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.session.ARKReporterTask
import com.bririlin.qc.net.task.session.CheckSessionResponse
import com.bririlin.qc.net.task.session.CheckSessionTask
import com.bririlin.qc.net.task.session.GetVideoDirectContentTask
import com.bririlin.qc.net.task.session.ModifySessionTitleResponse
import com.bririlin.qc.net.task.session.ModifySessionTitleTask
import com.bririlin.qc.net.task.session.SearchHistoryTask
import com.bririlin.qc.net.task.session.UpdateSessionResultTask
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.bririlin.qc.net.task.session.model.SearchHistoryResponse
import logging.LogLevel2
import logging.Logger2
import app.platform.DefaultTextProvider
import app.qa.ChatTracker
import app.qa.QcBaseService
import app.chat.model.ServiceHolder
import com.alrivik.chat.trace.TraceRecord

class SessionApiImpl(
    private val logger: ChatTracker?
) : QcBaseService {

    /**
     * Created on first request and then shared by every method, so all tasks from one instance go
     * through the same scheduler.
     */
    private val scheduler by lazy { QcDefaultRequestScheduler() }

    fun checkSession(
        bizId: String,
        bizIds: List<String>,
        sessionIdList: List<String>,
        callback: ResultCallback<CheckSessionResponse>
    ) {
        // The host is read from the global service config's appKey on every call, so a config
        // change applies to later requests.
        val host = ServiceHolder.getService().getConfig().appKey
        // deviceId is whatever DefaultTextProvider returns at call time.
        val deviceId = DefaultTextProvider.instance.getText()
        val task = CheckSessionTask(
            host, "/api/v1/session/check", deviceId, 1,
            bizId, bizIds, sessionIdList, CheckSessionCallback(ValueCallback(callback::onReceiveValue))
        )
        scheduler.enqueue(task)
    }

    fun getVideoDirectContent(
        chid: String,
        id: String,
        callback: ResultCallback<GetVideoDirectResponse>
    ) {
        // Both branches send the same request; they differ only in whether a trace span is opened
        // and finished.
        val tracker = logger
        if (tracker == null) {
            // 无 tracker 时仅记录耗时
            val start = Clock2.get().now()
            TraceRecord()
            val task = GetVideoDirectContentTask(
                "https://direct.app.example",
                "/api/page/getVideoDirectContentForClient", chid, id, ValueCallback(callback::onReceiveValue)
            )
            scheduler.enqueue(task)
            // The logged cost covers the time up to the return of enqueue; any later work done for
            // the request is not included.
            Logger2.log(
                LogLevel2.DEBUG, "profileBlock",
                "get_video_direct_content cost: " + (Clock2.get().now() - start)
            )
        } else {
            // 记录耗时并上报 trace
            val start = Clock2.get().now()
            // The trace id is taken fresh from DefaultTextProvider, the same source checkSession
            // uses for its device id.
            val traceId = DefaultTextProvider.instance.getText().toString()
            val span = tracker.startChatContextSpan(
                "get_video_direct_content", traceId, null, null, null, "wpk_llm_trace"
            )
            val record = TraceRecord(span, traceId)
            // try/finally makes sure the cost is logged and the span finished even if building or
            // enqueuing the task throws.
            try {
                Logger2.log(LogLevel2.DEBUG, "profileBlock", "get_video_direct_content start")
                val task = GetVideoDirectContentTask(
                    "https://direct.app.example",
                    "/api/page/getVideoDirectContentForClient", chid, id, ValueCallback(callback::onReceiveValue)
                )
                scheduler.enqueue(task)
            } finally {
                Logger2.log(
                    LogLevel2.DEBUG, "profileBlock",
                    "get_video_direct_content cost: " + (Clock2.get().now() - start)
                )
                tracker.finishSpan(span, record.status, record.extras)
            }
        }
    }

    fun modifySessionTitle(
        bizId: String,
        title: String,
        sessionId: String,
        callback: ResultCallback<ModifySessionTitleResponse>
    ) {
        val host = ServiceHolder.getService().getConfig().appKey
        val fv = ModifySessionTitleCallback(ValueCallback(callback::onReceiveValue))
        // Arguments go in the order bizId, sessionId, title, unlike this method's parameter order,
        // so check the task's signature before reordering.
        val task = ModifySessionTitleTask(
            host, "/api/v1/session/modify",
            bizId, sessionId, title, fv
        )
        scheduler.enqueue(task)
    }

    fun reportArkLog(paramsMap: Map<String, String>, p: ResultCallback<Boolean>?) {
        // p is optional; when it is null, the callback wrapper gets null and the report is still
        // sent.
        val callback = CommonSuccessCallback(p?.let { ValueCallback(it::onReceiveValue) })
        scheduler.enqueue(ARKReporterTask("https://log.stats.example/0.gif", paramsMap, callback))
    }

    fun searchHistory(
        bizId: String,
        query: String,
        size: Int,
        offset: String?,
        bizIds: List<String>?,
        callback: ResultCallback<SearchHistoryResponse>
    ) {
        val host = ServiceHolder.getService().getConfig().appKey
        // Unlike host, the search biz list comes from QcGlobal's interceptor config, not from
        // ServiceHolder.
        val partnerId = QcGlobal.getConfig().interceptor.searchBizList
        val task = SearchHistoryTask(
            host, "/api/v1/history/search",
            bizId, partnerId, query, size, offset, bizIds,
            SearchHistoryCallback(ValueCallback(callback::onReceiveValue))
        )
        scheduler.enqueue(task)
    }

    fun updateSessionResult(
        bodyJson: String,
        bizId: String,
        fromType: String,
        p: ResultCallback<Boolean>?
    ) {
        // Same pattern as getVideoDirectContent; fromType is also sent with the task and, in the
        // traced branch, stored in the span's extras.
        val tracker = logger
        if (tracker == null) {
            // 无 tracker 时仅记录耗时
            val start = Clock2.get().now()
            TraceRecord().extras.put("from_type", fromType)
            val host = ServiceHolder.getService().getConfig().appKey
            // Named arguments fix which value is the body, the biz and the source type, since all
            // three are plain Strings.
            val task = UpdateSessionResultTask(
                host, "/api/v1/session/msg/modify",
                bizId = bizId, fromType = fromType, bodyJson = bodyJson,
                onResult = CommonResponseCallback(p?.let { ValueCallback(it::onReceiveValue) })
            )
            scheduler.enqueue(task)
            Logger2.log(
                LogLevel2.DEBUG, "profileBlock",
                "update_session_result cost: " + (Clock2.get().now() - start)
            )
        } else {
            // 记录耗时并上报 trace
            val start = Clock2.get().now()
            val traceId = DefaultTextProvider.instance.getText().toString()
            val span = tracker.startChatContextSpan(
                "update_session_result", traceId, null, null, null, "wpk_llm_trace"
            )
            val record = TraceRecord(span, traceId)
            try {
                Logger2.log(LogLevel2.DEBUG, "profileBlock", "update_session_result start")
                // Put before enqueueing, so from_type is already in extras when the finally block
                // finishes the span.
                record.extras.put("from_type", fromType)
                val host = ServiceHolder.getService().getConfig().appKey
                val task = UpdateSessionResultTask(
                    host, "/api/v1/session/msg/modify",
                    bizId = bizId, fromType = fromType, bodyJson = bodyJson,
                    onResult = CommonResponseCallback(p?.let { ValueCallback(it::onReceiveValue) })
                )
                scheduler.enqueue(task)
            } finally {
                Logger2.log(
                    LogLevel2.DEBUG, "profileBlock",
                    "update_session_result cost: " + (Clock2.get().now() - start)
                )
                tracker.finishSpan(span, record.status, record.extras)
            }
        }
    }
}
