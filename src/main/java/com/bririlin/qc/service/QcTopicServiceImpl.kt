/*
 * Fetches a session's topic list from the server, wraps it in a MessageEvent and keeps a local
 * copy of the topics in chatRepo as groups stored under the session id. The public queryTopicList
 * suspends until the network task's callback resumes it, then, for a first-page request, replaces
 * the stored groups. The private overloads either add a callback, timing logs and an optional
 * trace span around that fetch, or read the stored groups instead. Every local write goes through
 * chatRepo.runQuery, and deletion by user or session id runs fire-and-forget on a main-thread
 * scope.
 */
package com.bririlin.qc.service

import app.qa.BizKey
import app.chat.model.ClientConfig
import com.bririlin.qc.api.QcTopicService
import app.chat.model.SessionKey
import app.chat.model.SessionService
import app.chat.model.UserService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.NetClient
import com.bririlin.qc.net.task.msg.model.Session
import com.bririlin.qc.net.task.msg.model.TopicListResponse
import com.bririlin.qc.net.task.session.GetTopicListTask
import com.bririlin.qc.repo.QcChatRepo
import app.chat.element.RecordInfo
import event.MessageEvent
import app.bridge4.RequestIdGenerator
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import logging.LogLevel
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo

internal class QcTopicServiceImpl(
    val chatRepo: QcChatRepo,
    private val config: ClientConfig,
) : QcTopicService, UserService {

    /** The UserService form of [deleteLocalTopics], as QcGlobal keeps this service. */
    override fun setUserId(userId: String) = deleteLocalTopics(userId)

    /**
     * May be null; its presence decides whether the traced query opens and closes a span.
     */
    private val tracer = config.callback

    private val netClient by lazy { NetClient() }

    private val scope = MainScope()

    suspend fun queryTopicList(
        sessionKey: SessionKey,
        pos: String?,
        size: Int
    ): MessageEvent {
        // The coroutine stays suspended until TopicListContinuation resumes it with the response;
        // enqueue only queues the task.
        val result = suspendCoroutine<TopicListResponse> {
            val bizKey = BizKey(
                bizId = sessionKey.bizId,
                agentId = sessionKey.agentId
            )
            val task = GetTopicListTask(
                host = config.appKey,
                path = "/api/v1/topics",
                biz = bizKey,
                category = pos,
                sessionId = sessionKey.sessionId,
                pageSize = size,
                callback = TopicListContinuation(it),
            )
            netClient.enqueue(task)
        }
        if (!result.success) {
            return MessageEvent(false, false, code = result.code?.toString(), message = result.msg)
        }
        val messageRecords = result.data?.items?.map(Session::toRecord)
        // A full page means more may follow: with size 20, 20 items gives true and 15 gives false;
        // null data compares null with 20 and gives false.
        val hasMore = result.data?.items?.size == size
        // 下拉刷新清空缓存
        if (pos.isNullOrBlank()) {
            // Deletion runs even when the page is empty, so an empty first page clears the cache;
            // delete and save share one runQuery block, which is awaited before the event is
            // returned.
            chatRepo
                .runQuery(sessionKey.bizId, "query_topic") {
                    it.deleteGroups(sessionKey.sessionId)
                    if (!messageRecords.isNullOrEmpty()) {
                        it.saveGroups(sessionKey.sessionId, messageRecords)
                    }
                }.await()
        }
        return MessageEvent(
            success = true,
            hasMore = hasMore,
            messages = messageRecords
        )
    }

    override fun deleteLocalTopics(sessionId: String) {
        // Not awaited, so callers return before the groups are gone; the session id is also passed
        // as bizId.
        scope.launch {
            chatRepo.runQuery(
                bizId = sessionId,
                logTag = "delete_topics",
                block = {
                    it.deleteGroups(sessionId)
                }
            )
        }
    }

    private suspend fun queryLocalTopicList(
        sessionKey: SessionKey,
        size: Int,
        callback: SessionService.MessageEventCallback
    ): MessageEvent = coroutineScope {
        // getOrNull turns a failed query into null messages, while the event still reports success
        // and hasMore as true.
        val topics = chatRepo
            .runQuery(sessionKey.bizId, "query_local_topic", block = {
                it.listGroups(sessionKey.sessionId, null, size)
            })
            .await()
            .getOrNull()
        val event = MessageEvent(
            success = true, hasMore = true,
            messages = topics
        )
        callback.onMessageEvent(event)
        event
    }

    private suspend fun queryTopicList(
        sessionKey: SessionKey,
        pos: String,
        size: Int,
        callback: SessionService.MessageEventCallback
    ): MessageEvent = coroutineScope {
        // With a tracer, the fetch is wrapped in a span that is closed in finally even if the
        // fetch throws.
        tracer?.let {
            val start = Clock2.getInstance().getTs()
            val taskId = RequestIdGenerator.next().toString()
            val span = it.startChatContextSpan(
                "query_topic_list",
                taskId,
                null,
                null, null,
                "wpk_llm_trace"
            )
            val traceInfo = TraceInfo(span = span, requestId = taskId)
            // Stays false if queryTopicList throws, so the span then ends as a failure.
            var success = false
            try {
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "query_topic_list start")
                // A non-null pos resolves this call to the three-argument network overload, not to
                // this method.
                queryTopicList(sessionKey, pos, size).also {
                    success = it.success
                    callback.onMessageEvent(it)
                }
            } finally {
                val cost = Clock2.getInstance().getTs() - start
                FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "query_topic_list cost: $cost")
                it.endSpan(span, success, traceInfo.tags)
            }
        } ?: run {
            val start = Clock2.getInstance().getTs()
            // Without a tracer the trace info keeps its defaults and is not reported
            TraceInfo()
            // There is no finally here, so the cost is logged only when the fetch returns
            // normally.
            val msg = queryTopicList(sessionKey, pos, size).also {
                callback.onMessageEvent(it)
            }
            val cost = Clock2.getInstance().getTs() - start
            FallbackDelegatingLogger.log(LogLevel.INFO, "profileBlock", "query_topic_list cost: $cost")
            msg
        }
    }

    private suspend fun updateLocalCache(sessionId: String, data: List<RecordInfo>?): Unit = coroutineScope {
        chatRepo
            .runQuery(bizId = sessionId, logTag = "update_local_cache", block = {
                if (!data.isNullOrEmpty()) {
                    it.deleteGroups(sessionId)
                    it.saveGroups(sessionId, data)
                }
            })
            .await()
    }
}
