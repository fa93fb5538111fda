/*
 * Turns session-related calls into network tasks and submits each one to a single scheduler that
 * is created lazily and shared by every method. Each method returns once its task is submitted,
 * and the result reaches the caller only through the callback it passed, usually wrapped in an
 * adapter before the task holds it. Four of the six methods read the app key from the globally
 * held client config at call time. Video content fetching and session result updates also measure
 * and log how long building and submitting took, and open a tracing span around that work when a
 * tracer was given.
 */
package com.bririlin.qc.service

import app.bridge4.RequestIdGenerator
import app.chat.model.MsgShareFileService
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import com.bririlin.kmp.base.utils.Clock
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
import logging.LogLevel
import logging.Logger
import trace.TraceContext

class SessionServiceImpl(private val tracer: TracingService?) : MsgShareFileService {

    /**
     * Built on first use, so creating the service does not create a scheduler, and every request
     * of this instance goes through the same one.
     */
    private val scheduler: QcDefaultRequestScheduler by lazy {
        QcDefaultRequestScheduler()
    }

    /**
     * Each call gets a new request id, and the caller's callback is wrapped in
     * CheckSessionCallback, reaching the task only through that wrapper.
     */
    fun checkSession(
        bizId: String,
        bizIds: List<String>,
        sessionIdList: List<String>,
        callback: ValueCallback<CheckSessionResponse>,
    ) {
        val appKey = ServiceHolder.getService().config.appKey
        val requestId = RequestIdGenerator.generate()
        val task = CheckSessionTask(
            appKey = appKey,
            path = "/api/v1/session/check",
            requestId = requestId,
            version = 1,
            bizId = bizId,
            bizIds = bizIds,
            sessionIdList = sessionIdList,
            callback = CheckSessionCallback(callback),
        )
        scheduler.submit(task = task)
    }

    /**
     * Both branches submit the same task, and the tracer only decides whether a span is opened
     * around the submit. The caller's callback goes into the task unwrapped.
     */
    fun getVideoDirectContent(
        chid: String,
        id: String,
        callback: ValueCallback<GetVideoDirectResponse>,
    ) {
        val tracer = this.tracer
        if (tracer == null) {
            // The logged cost runs from here until submit returns.
            val start = Clock.getInstance().currentTimeMillis()
            // 无追踪器时仍创建空的追踪上下文
            TraceContext()
            val task = GetVideoDirectContentTask(
                host = "https://content.example",
                path = "/api/page/getVideoDirectContentForClient",
                chid = chid,
                id = id,
                onResult = callback
            )
            scheduler.submit(task = task)
            Logger.log(
                LogLevel.DEBUG,
                "profileBlock",
                "get_video_direct_content cost: ${Clock.getInstance().currentTimeMillis() - start}"
            )
        } else {
            val start = Clock.getInstance().currentTimeMillis()
            // A newly generated request id serves as the trace id for both the span and the
            // context that collects its status and tags.
            val traceId = RequestIdGenerator.generate().toString()
            val span = tracer.startChatContextSpan("get_video_direct_content", traceId, null, null, null, "wpk_llm_trace")
            val context = TraceContext(span, traceId)
            // The finally block makes the cost log and endSpan run even if building or submitting
            // the task throws, so the span started above is ended on that path too.
            try {
                Logger.log(LogLevel.DEBUG, "profileBlock", "get_video_direct_content start")
                val task = GetVideoDirectContentTask(
                    host = "https://content.example",
                    path = "/api/page/getVideoDirectContentForClient",
                    chid = chid,
                    id = id,
                    onResult = callback
                )
                scheduler.submit(task = task)
            } finally {
                Logger.log(
                    LogLevel.DEBUG,
                    "profileBlock",
                    "get_video_direct_content cost: ${Clock.getInstance().currentTimeMillis() - start}"
                )
                // The span is closed as soon as submit returns, not when the callback fires, and
                // it carries whatever status and tags the context holds at that point.
                tracer.endSpan(span, context.status, context.tags)
            }
        }
    }

    /**
     * Unlike checkSession, no request id is generated here, and the caller's callback is wrapped
     * in ModifySessionTitleCallback before the task holds it.
     */
    fun modifySessionTitle(
        bizId: String,
        title: String,
        sessionId: String,
        callback: ValueCallback<ModifySessionTitleResponse>,
    ) {
        val appKey = ServiceHolder.getService().config.appKey
        val modifySessionTitleCallback = ModifySessionTitleCallback(callback)
        val task = ModifySessionTitleTask(
            host = appKey,
            path = "/api/v1/session/modify",
            bizId = bizId,
            sessionId = sessionId,
            title = title,
            onResult = modifySessionTitleCallback
        )
        scheduler.submit(task)
    }

    /**
     * Needs no app key, because the task targets a fixed log host. A null callback is accepted and
     * handed to CommonSuccessCallback as is.
     */
    fun reportArkLog(paramsMap: Map<String, String>, callback: ValueCallback<Boolean>?) {
        val task = ARKReporterTask(
            host = "https://log.example/0.gif",
            paramsMap = paramsMap,
            callback = CommonSuccessCallback(callback)
        )
        scheduler.submit(task = task)
    }

    fun searchHistory(
        bizId: String,
        query: String,
        limit: Int,
        source: String?,
        sessionIds: List<String>?,
        callback: ValueCallback<SearchHistoryResponse>,
    ) {
        val appKey = ServiceHolder.getService().config.appKey
        // The biz id list comes from the interceptor settings of QcServicesImpl's config, not from
        // the caller, and the caller's sessionIds, possibly null, are sent as the task's
        // filterTags.
        val bizIds = QcServicesImpl.getConfig().interceptor.searchBizList
        val task = SearchHistoryTask(
            host = appKey,
            path = "/api/v1/history/search",
            bizId = bizId,
            bizIds = bizIds,
            query = query,
            limit = limit,
            source = source,
            filterTags = sessionIds,
            onResult = SearchHistoryCallback(callback)
        )
        scheduler.submit(task = task)
    }

    /**
     * Follows the same two-branch pattern as getVideoDirectContent, and the request is built the
     * same way in both branches. A null callback is allowed and is wrapped in
     * CommonResponseCallback.
     */
    fun updateSessionResult(
        bodyJson: String,
        bizId: String,
        fromType: String,
        callback: ValueCallback<Boolean>?,
    ) {
        val tracer = this.tracer
        if (tracer == null) {
            val start = Clock.getInstance().currentTimeMillis()
            TraceContext().tags["from_type"] = fromType
            val appKey = ServiceHolder.getService().config.appKey
            val task = UpdateSessionResultTask(
                host = appKey,
                path = "/api/v1/session/msg/modify",
                bizId = bizId,
                bodyJson = bodyJson,
                fromType = fromType,
                onResult = CommonResponseCallback(callback)
            )
            scheduler.submit(task = task)
            Logger.log(
                LogLevel.DEBUG,
                "profileBlock",
                "update_session_result cost: ${Clock.getInstance().currentTimeMillis() - start}"
            )
        } else {
            val start = Clock.getInstance().currentTimeMillis()
            val traceId = RequestIdGenerator.generate().toString()
            val span = tracer.startChatContextSpan("update_session_result", traceId, null, null, null, "wpk_llm_trace")
            val context = TraceContext(span, traceId)
            try {
                Logger.log(LogLevel.DEBUG, "profileBlock", "update_session_result start")
                // Storing fromType as a tag before submitting means endSpan in the finally block
                // reports it with the span even when submit throws.
                context.tags["from_type"] = fromType
                val appKey = ServiceHolder.getService().config.appKey
                val task = UpdateSessionResultTask(
                    host = appKey,
                    path = "/api/v1/session/msg/modify",
                    bizId = bizId,
                    bodyJson = bodyJson,
                    fromType = fromType,
                    onResult = CommonResponseCallback(callback)
                )
                scheduler.submit(task = task)
            } finally {
                Logger.log(
                    LogLevel.DEBUG,
                    "profileBlock",
                    "update_session_result cost: ${Clock.getInstance().currentTimeMillis() - start}"
                )
                tracer.endSpan(span, context.status, context.tags)
            }
        }
    }
}
