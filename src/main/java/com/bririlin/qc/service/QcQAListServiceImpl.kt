package com.bririlin.qc.service

import app.chat.store.ChatRequestRecord
import com.bririlin.qc.net.task.msg.DeleteResponse
import com.bririlin.qc.repo.QcChatRepo
import kotlin.coroutines.Continuation
import app.bridge4.RequestIdGenerator
import app.chat.element.QcQaBean
import app.chat.model.QAListResult
import app.chat.model.SessionKey
import app.chat.model.SessionResource
import app.chat.model.SessionResourceItem
import app.chat.model.ServiceHolder
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import storage.CacheStorageType
import com.bririlin.kmp.base.utils.Clock2
import app.chat.model.ClientConfig
import app.chat.model.TracingService
import app.chat.model.QaService
import app.qa.QaListResult
import com.bririlin.qc.net.task.msg.model.SessionMsgListResponseData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async

internal class QcQAListServiceImpl(
    val repo: QcChatRepo,
    val config: ClientConfig
) : QaService {

    private val scope = MainScope()

    internal val tracing: TracingService?
        get() = config.callback

    /**
     * A remote page of the session's messages; a failed request carries only its code and message.
     */
    data class RemoteMsgListResponse(
        val success: Boolean,
        val code: String? = null,
        val errorMsg: String? = null,
        val data: SessionMsgListResponseData? = null,
    )

    /**
     * [getOrSyncQAListInner] pages toward newer QAs when forward (its anchor is the smallest
     * timestamp minus 1), so forward is [ascending]. A jump ([clearMsg]) keeps the pos item in both
     * of its pages, as QcSlidingWindowQaListManager expects; every page is synced with the server.
     */
    override fun getOrSyncQAList(
        sessionKey: SessionKey,
        pos: String?,
        timestamp: Long?,
        pageSize: Int,
        clearMsg: Boolean,
        ascending: Boolean,
    ): Deferred<QaListResult> = scope.async {
        val result = getOrSyncQAListInner(timestamp, sessionKey, pos, pageSize, ascending, clearMsg, true)
        QaListResult(
            result.success, result.data, result.forceRefreshData, result.hasMore, result.hasRemoteInitWhenEmpty,
            result.sessionResource?.let { res ->
                app.qa.SessionResource(res.count, res.list?.map { app.qa.SessionResourceItem(it.fileName) })
            }
        )
    }

    /**
     * Resumes the suspended caller with success for every response, so any error inside a
     * DeleteResponse reaches the caller as a value, not an exception.
     */
    internal class DeleteResponseCallback(continuation: Continuation<DeleteResponse>) : (DeleteResponse) -> Unit {
        private val continuation = continuation
        override fun invoke(deleteResponse: DeleteResponse) {
            continuation.resumeWith(kotlin.Result.success(deleteResponse))
        }
    }
    class QaMergeHandler : QcChatRepo.ProfileMerger {
        override fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord {
            // The profile merge runs first, then sessionId, createTime, metaInfo and
            // serviceErrorMsg are always taken from update, overriding whatever the merge chose.
            val mergedProfile = QcChatRepo.UserProfileMerger.merge(origin, update)
            val sessionId = update.sessionId
            val createTime = update.createTime
            return mergedProfile.copy(
                sessionId = sessionId,
                createTime = createTime,
                metaInfo = update.metaInfo,
                serviceErrorMsg = update.serviceErrorMsg,
            )
        }
    }
}

private suspend fun QcQAListServiceImpl.getOrSyncQAListInner(
    timestamp: Long?,
    sessionKey: SessionKey,
    pos: String?,
    limit: Int,
    forward: Boolean,
    includePos: Boolean,
    sync: Boolean,
): QAListResult {
    // Span and profiling logs are only produced when a tracing service is available.
    val tracer = tracing
    val start = Clock2.get().now()
    val traceInfo = if (tracer != null) {
        val requestId = RequestIdGenerator.generate().toString()
        TraceInfo(
            span = tracer.startChatContextSpan("get_sync_qa_list", requestId, null, null, null, "wpk_llm_trace"),
            spanId = requestId,
        )
    } else {
        TraceInfo()
    }
    var realTimeStamp = timestamp
    // This is fixed at true. Remote fetches therefore ignore the sync version, and the returned
    // resource is always the remotely fetched one.
    val realSync = true
    var success = true
    var remoteSessionResource: SessionResource? = null
    val forceRefreshMessageId = HashSet<String>()
    var qas: List<QcQaBean>? = null
    var startWaitSyncTime = 0L
    try {
        if (tracer != null) {
            DelegatingLogger.log("profileBlock", "get_sync_qa_list start")
        }
        tracing?.log(
            "QcSession",
            "${sessionKey.toLogString()} start get qa list from session:${sessionKey.sessionId} pos:${pos} timestamp:${realTimeStamp} page:${limit} forward:${forward} includePos:${includePos}"
        )
        if (sync) {
            startWaitSyncTime = Clock2.get().now()
            tracing?.log(
                "QcSession",
                "${sessionKey.toLogString()} start sync remote qa list for session session:${sessionKey.sessionId} pos:${pos} timestamp:${realTimeStamp} limit:${limit}"
            )
            // Any failure of the sync request is swallowed, so the list fetch below always runs.
            runCatching {
                ServiceHolder.getService().touristService
                    .requestSync(sessionKey.toBizAgentKey())
                    ?.await()
            }
            val response = fetchRemoteMsgList(
                sessionKey = sessionKey,
                pos = pos,
                limit = limit,
                forward = forward,
                includePos = includePos,
                ignoreSyncVersion = realSync
            )
            val data = response.responseData?.list
            if (realSync) {
                val resource = response.responseData?.pageInfo
                remoteSessionResource = resource?.let {
                    SessionResource(
                        it.count,
                        it.resources?.map { SessionResourceItem(it.fileName) })
                }
            }
            success = response.success
            if (response.success) {
                if (response.code == "0") {
                    // The remote response is applied only for code "0", and this call assumes
                    // responseData is non-null then. Messages below are still saved for any
                    // successful response.
                    applyRemoteResponse(sessionKey = sessionKey, pos = pos, remoteData = response.responseData!!)
                }
                data?.forEach { item ->
                    item.normalize()
                    val changed = saveMessage(
                        bizId = sessionKey.bizId,
                        message = item
                    )
                    // Only messages that actually changed, of type "1", with the flag enabled, are
                    // reported to the caller for forced refresh.
                    if (changed && item.type == "1" && settingsProvider().flags().isEnabled()) {
                        forceRefreshMessageId.add(item.id)
                    }
                }
            }
            traceInfo.tags["resp_count"] = data?.size.toString()
            traceInfo.tags["resp_code"] = response.code
            traceInfo.tags["resp_msg"] = response.msg

            // An anchor derived from the fetched data replaces the timestamp when only pos was
            // given or includePos is set. Forward takes the smallest timestamp minus 1, and
            // backward takes the largest plus 1. For fetched timestamps 100 and 200, that gives 99
            // forward or 201 backward. If nothing was fetched, the anchor becomes null.
            if ((realTimeStamp == null && !pos.isNullOrBlank()) || includePos) {
                realTimeStamp = if (forward) {
                    data?.minOfOrNull { it.timestamp ?: Long.MAX_VALUE }?.minus(1)
                } else {
                    data?.maxOfOrNull { it.timestamp ?: Long.MIN_VALUE }?.plus(1)
                }
            }
            tracing?.log(
                "QcSession",
                "${sessionKey.toLogString()} finish sync remote qa list for session session:${sessionKey.sessionId} (wait_sync:${(Clock2.get().now() - startWaitSyncTime)}ms) success:${response.success} data:${data?.size} ${response.code}:${response.msg} realTimeStamp:${realTimeStamp}"
            )
            // When the remote page is empty, the local store is not queried at all, so data is
            // null and hasMore is false.
            qas = if (data.isNullOrEmpty()) {
                null
            } else {
                repo.runInScope(sessionKey.bizId, "query_qa") { store ->
                    store.listMessages(
                        sessionKey.sessionId,
                        forward,
                        limit.toLong(),
                        realTimeStamp,
                    )
                }.await().getOrNull()
            }
            if (realSync) {
                saveSessionWithResource(sessionKey, remoteSessionResource)
                val hasResource = remoteSessionResource?.list?.isNotEmpty() == true
                tracing?.log(
                    "PaaSessionStore",
                    "msg/list response: sessionId=${sessionKey.sessionId}, hasResource=${hasResource}, resourceCount=${remoteSessionResource?.count}, resourceListSize=${remoteSessionResource?.list?.size}"
                )
                FallbackDelegatingLogger.log(
                    "PaaSessionStore",
                    "saveSessionWithResource: ${hasResource}"
                )
                CacheStorageType.putBoolean("paa_session_with_resource", hasResource)
            }
        } else {
            qas = repo.runInScope(sessionKey.bizId, "query_qa") { store ->
                store.listMessages(
                    sessionKey.sessionId,
                    forward,
                    limit.toLong(),
                    realTimeStamp,
                )
            }.await().getOrNull()
        }
        // This runs in the background without waiting. It also runs on the local-only path, where
        // success stays true.
        if (success) {
            repo.runInSession(sessionKey.bizId, "up_init_af_sync", GetOrSyncQaEnableChat(sessionKey))
        }
        // A full page is taken to mean more items may exist. An exact final page therefore still
        // reports true.
        val hasMore = qas != null && qas.size >= limit
        tracing?.log(
            "QcSession",
            "${sessionKey.toLogString()} finish get qa list from local session:${sessionKey.sessionId} data:${qas?.size} first:${qas?.firstOrNull()?.requestId}"
        )
        traceInfo.success = success
        traceInfo.tags["db_count"] = qas?.size.toString()
        traceInfo.tags["sync"] = sync.toString()
        traceInfo.tags["qa_has_more"] = hasMore.toString()
        traceInfo.tags["page_size"] = limit.toString()
        traceInfo.tags["pos"] = pos
        traceInfo.tags["pos_timestamp"] = realTimeStamp.toString()
        traceInfo.tags["forward"] = forward.toString()
        val resource = if (!realSync) {
            localSessionResource(sessionKey)
        } else {
            remoteSessionResource
        }
        return QAListResult(
            success = success,
            data = qas,
            forceRefreshData = forceRefreshMessageId,
            hasMore = hasMore,
            sessionResource = resource,
        )
    } finally {
        // The span is closed and the cost logged on every exit, including thrown errors.
        if (tracer != null) {
            DelegatingLogger.log("profileBlock", "get_sync_qa_list cost: ${Clock2.get().now() - start}")
            tracer.endSpan(traceInfo.span, traceInfo.success, traceInfo.tags)
        }
    }
}

