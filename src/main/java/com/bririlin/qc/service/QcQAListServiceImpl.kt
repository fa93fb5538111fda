/*
 * Serves a session's QA lists, QA details and deletions by combining the local chat store, reached
 * through repo.runInScope and repo.runInSession, with server requests queued on one
 * QcDefaultRequestScheduler. The public entry points start their work on a MainScope and hand back
 * a Deferred, and each callback-based network task is turned into a suspension with
 * suspendCoroutine. A synced list read goes through getOrSyncQAListInner. It fetches a remote
 * page, drops the stored QAs that the page no longer lists through SyncDeleteQaAction, and merges
 * each remote QA with saveMessage. It then reads the page back from the store, anchored on a
 * timestamp taken from the remote data. The session resources sent by the server are kept on the
 * stored session as JSON.
 */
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
import app.chat.model.HandleOptions
import app.qc.trace.SpanHolder
import app.chat.model.ChatMessage
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.GetMsgDetailTask
import com.bririlin.qc.net.task.msg.MsgDetailResponse
import com.bririlin.qc.net.task.session.GetSessionMsgListTask
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.Json
import com.bririlin.qc.core.qa.toQaMessages
import app.qa.QaSyncApi
import com.bririlin.qc.net.task.msg.DeleteMsgTask
import com.bririlin.qc.net.task.msg.model.MsgListData
import com.bririlin.qc.net.task.msg.model.QaMessageItem

internal class QcQAListServiceImpl(
    val repo: QcChatRepo,
    val config: ClientConfig
) : QaService {

    /**
     * Every Deferred of this service is launched here. MainScope carries a SupervisorJob, so one
     * failing request does not cancel the others.
     */
    private val scope = MainScope()

    /**
     * The answer comes back synchronously. A null read gives success false, and hasMore is true
     * only for a full page: with limit 20, 20 rows give true and 19 give false.
     */
    override fun querySingleQa(sessionKey: SessionKey, limit: Int): QAListResult {
        // The same local read getOrSyncQAListInner makes (toward older QAs, from the newest), here without a sync.
        val qas = repo.runner.listMessages(sessionKey.sessionId, false, limit.toLong(), null)
        return QAListResult(success = qas != null, data = qas, hasMore = qas != null && qas.size >= limit)
    }

    override fun updateMessage(sessionKey: SessionKey, message: QcQaBean?): Deferred<Boolean> =
        scope.async {
            // A null message resolves to false without touching the store; otherwise the result is
            // whether saveMessage changed the store.
            message?.let { saveMessage(sessionKey.bizId, it) } ?: false
        }

    /**
     * This is read from config on every access and may be null, which is why every log and span
     * call below is guarded.
     */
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
        /**
         * The arguments are renamed on the way in: ascending becomes forward and clearMsg becomes
         * includePos, and sync is always true. A jump therefore recomputes its anchor from the
         * remote page.
         */
        val result = getOrSyncQAListInner(timestamp, sessionKey, pos, pageSize, ascending, clearMsg, true)
        /**
         * This converts the result to the app.qa types; only each resource item's fileName is
         * carried over.
         */
        QaListResult(
            result.success, result.data, result.forceRefreshData, result.hasMore, result.hasRemoteInitWhenEmpty,
            result.sessionResource?.let { res ->
                app.qa.SessionResource(res.count, res.list?.map { app.qa.SessionResourceItem(it.fileName) })
            }
        )
    }

    /**
     * Every server request of this service is queued on this one scheduler.
     */
    private val requestScheduler = QcDefaultRequestScheduler()

    /**
     * Asks the server for the answer of the QA [qaId] as it stands and writes its answer messages
     * and communication onto the stored QA. A QA not stored here is reported without data. A
     * change is told to the update service unless [handleOptions] turns notification off (the
     * caller then tells it itself).
     */
    override fun syncDetail(
        sessionKey: SessionKey,
        qaId: String,
        handleOptions: HandleOptions?,
        callback: QaService.SyncDetailCallback?,
    ): Deferred<QaService.SyncDetailResult> = scope.async {
        // The task's callback must fire exactly once. A second resume throws
        // IllegalStateException, and no callback at all leaves the Deferred pending.
        val response = suspendCoroutine<MsgDetailResponse> { continuation ->
            requestScheduler.schedule(
                GetMsgDetailTask(
                    config.appKey,
                    "/api/v1/session/req/detail",
                    sessionKey.sessionId,
                    qaId,
                    sessionKey.bizId
                ) { continuation.resume(it) }
            )
        }
        val detail = response.data
        // A failed request or a response without data reports success false and no change, and the
        // store is not read.
        val result = if (!response.success || detail == null) {
            QaService.SyncDetailResult(false, false, null, response)
        } else {
            // A failed store read counts the same as a QA that is not stored.
            val stored = repo.runInScope(sessionKey.bizId, "sync_qa_detail") { store ->
                store.findSession(sessionKey.sessionId, qaId)
            }.await().getOrNull()
            if (stored == null) {
                QaService.SyncDetailResult(true, false, null, response)
            } else {
                // Each detail field replaces the stored one only when it is non-null. The answer
                // messages are replaced as a whole list, not merged item by item.
                val updated = stored.copy(
                    responseMessages = detail.messages?.map {
                        ChatMessage(
                            id = it.cardId,
                            type = it.eventType,
                            role = it.role,
                            content = it.content,
                            status = it.status,
                            mimeType = it.mimeType,
                            metadata = it.metaData,
                        )
                    } ?: stored.responseMessages,
                    serviceEvent = detail.event ?: stored.serviceEvent,
                    communicationResId = detail.communication?.communicationResId ?: stored.communicationResId,
                    disconnectSignal = detail.communication?.disconnectionSignal ?: stored.disconnectSignal,
                    responseAgentType = detail.communication?.agentType ?: stored.responseAgentType,
                )
                // The change is judged by equality of the copied bean, so a detail identical to
                // what is stored writes nothing and notifies no one.
                val change = updated != stored
                if (change) {
                    repo.runInScope(sessionKey.bizId, "sync_qa_detail_save") { store ->
                        store.saveMessages(listOf(updated), null)
                    }.await()
                    // Notification is skipped only when notifyChange is explicitly false; null
                    // options or a null flag still notify.
                    if (handleOptions?.notifyChange != false) {
                        ServiceHolder.getService().updateService.onQAUpdated(
                            QcUpdateService.QAUpdateScene(QcUpdateService.QAUpdateTag.CompleteSignal, sync = true),
                            app.qa.BizKey(sessionKey.bizId, sessionKey.agentId),
                            sessionKey,
                            listOf(updated)
                        )
                    }
                }
                QaService.SyncDetailResult(true, change, updated, response)
            }
        }
        // The callback is told on every outcome before the Deferred completes with the same
        // result.
        callback?.onSyncDetail(result)
        result
    }

    /**
     * Sends the session's QAs deleted here but not yet on the server (the rows marked 'del') to
     * the server's delete, and drops them from the store once it agrees. [api] is not read.
     */
    override fun syncUnSync(sessionKey: SessionKey, api: QaSyncApi.QaApi?): Deferred<QaSyncApi.SyncUnSyncResult> = scope.async {
        // The read is bounded by Long.MAX_VALUE. A failed read counts as no ids.
        val ids = repo.runInScope(sessionKey.bizId, "query_unsync_qa") { store ->
            store.listIdsSince(sessionKey.sessionId, Long.MAX_VALUE)
        }.await().getOrNull()
        // When there is nothing to send, the result is success with nothing deleted, and no
        // request is made.
        if (ids.isNullOrEmpty()) {
            return@async QaSyncApi.SyncUnSyncResult(true, false, emptyList())
        }
        val response = suspendCoroutine<DeleteResponse> { continuation ->
            requestScheduler.schedule(
                DeleteMsgTask(
                    host = config.appKey,
                    path = "/api/v1/session/msg/delete",
                    bizId = sessionKey.bizId,
                    sessionId = sessionKey.sessionId,
                    reqIds = ids,
                    onResult = DeleteResponseCallback(continuation),
                )
            )
        }
        // A null success counts as a failure. The ids are returned so the caller sees what stayed
        // pending, and the store is left as it was, so the next call sends them again.
        if (response.success != true) {
            return@async QaSyncApi.SyncUnSyncResult(false, false, ids)
        }
        // The store is updated only after the server agrees.
        repo.runInScope(sessionKey.bizId, "delete_unsync_qa") { store ->
            store.addMembers(sessionKey.sessionId, ids)
        }.await()
        QaSyncApi.SyncUnSyncResult(true, true, ids)
    }

    /**
     * Writes one QA of a remote page onto the store: onto the stored QA when there is one (its
     * answer messages, page position and times; the local fields stay), else as a new QA. Tells
     * whether the store changed.
     */
    internal suspend fun saveMessage(bizId: String, message: QcQaBean): Boolean =
        repo.runInScope(bizId, "sync_save_qa") { store ->
            val stored = store.findSession(message.sessionId, message.requestId)
            // When the QA is new, the remote bean is saved as it is. When it is stored, only these
            // five fields take the remote value, and only when that value is non-null.
            val updated = stored?.copy(
                pos = message.pos ?: stored.pos,
                responseMessages = message.responseMessages ?: stored.responseMessages,
                requestTimestamp = message.requestTimestamp ?: stored.requestTimestamp,
                updateTimestamp = message.updateTimestamp ?: stored.updateTimestamp,
                createTimestamp = message.createTimestamp ?: stored.createTimestamp,
            ) ?: message
            // A new QA always counts as changed because stored is null. A failed store action
            // resolves to false.
            val changed = updated != stored
            if (changed) {
                store.saveMessages(listOf(updated), null)
            }
            changed
        }.await().getOrDefault(false)

    /**
     * Drops the stored QAs the server no longer lists in the range of this page
     * ([SyncDeleteQaAction]); an empty first page clears the session's QAs.
     */
    internal suspend fun applyRemoteResponse(sessionKey: SessionKey, pos: String?, remoteData: SessionMsgListResponseData) {
        // A null remote list gives null items. With a null pos, SyncDeleteQaAction then clears the
        // session's QAs.
        val items = remoteData.list?.map { QaMessageItem(requestId = it.qaId, messageId = it.messageId) }
        // This is awaited so that deletions finish before the page's QAs are merged by
        // saveMessage.
        repo.runInScope(
            sessionKey.bizId,
            "sync_delete_qa",
            SyncDeleteQaAction(sessionKey, pos, MsgListData(items, remoteData.haveNextPage), remoteData.list, this)
        ).await()
    }

    /**
     * One page of the session's messages from the server, [limit] QAs from [pos] ([forward] toward
     * newer ones, the pos QA itself with [includePos]); [ignoreSyncVersion] also asks for the
     * session's resources. A failed request resumes with its code and message.
     */
    internal suspend fun fetchRemoteMsgList(
        sessionKey: SessionKey,
        pos: String?,
        limit: Int,
        forward: Boolean,
        includePos: Boolean,
        ignoreSyncVersion: Boolean,
    ): RemoteMsgListResponse = suspendCoroutine { continuation ->
        val onResult = SessionMsgListCallback(continuation)
        // Results and errors reach two separate handlers that wrap the same continuation, which
        // can be resumed only once. Page is left null because paging goes by pos.
        requestScheduler.schedule(
            GetSessionMsgListTask(
                host = config.appKey,
                path = "/api/v1/session/msg/list",
                sessionId = sessionKey.sessionId,
                page = null,
                pageSize = limit,
                forward = forward,
                pos = pos,
                includePos = includePos,
                bizId = sessionKey.bizId,
                fetchSessionResource = ignoreSyncVersion,
                onResult = { onResult.invoke(it) },
                onErrorCallback = RemoteMsgListContinuation(continuation),
            )
        )
    }

    /** Keeps the session's resources from the server on the stored session; null clears them. */
    internal suspend fun saveSessionWithResource(sessionKey: SessionKey, resource: SessionResource?) {
        // A null resource stores null JSON, which clears the stored resources.
        val json = resource?.let { Json.encodeToString(SessionResource.serializer(), it) }
        repo.runInSession(sessionKey.bizId, "save_session_resource") { dao ->
            dao.setResource(sessionKey.sessionId, json)
        }.await()
    }

    /** The session's resources as last stored; null when there are none or they cannot be read. */
    internal suspend fun localSessionResource(sessionKey: SessionKey): SessionResource? {
        // A failed read, a missing session row or a null resource column all end in null here.
        val json = repo.runInSession(sessionKey.bizId, "query_session_resource") { dao ->
            dao.findByKey(sessionKey.bizId, sessionKey.sessionId)?.sessionResource
        }.await().getOrNull() ?: return null
        // Malformed JSON gives null instead of throwing.
        return runCatching { Json.decodeFromString(SessionResource.serializer(), json) }.getOrNull()
    }

    /**
     * Resumes the syncUnSync coroutine with the delete response, whatever its success flag says.
     */
    internal class DeleteResponseCallback(continuation: Continuation<DeleteResponse>) : (DeleteResponse) -> Unit {
        private val continuation = continuation
        override fun invoke(deleteResponse: DeleteResponse) {
            continuation.resumeWith(kotlin.Result.success(deleteResponse))
        }
    }
    /**
     * Merges two request records. It starts from UserProfileMerger and then always takes
     * sessionId, createTime, metaInfo and serviceErrorMsg from update, whatever the profile merge
     * chose.
     */
    class QaMergeHandler : QcChatRepo.ProfileMerger {
        override fun merge(origin: ChatRequestRecord, update: ChatRequestRecord): ChatRequestRecord {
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

/**
 * Does the work of a list read. With sync, it syncs the remote page into the store and then reads
 * the store; without sync, it only reads the store. It always returns the result and, when tracing
 * is on, closes its span.
 */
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
    // This start time is used for the profiling cost logged in finally.
    val start = Clock2.get().now()
    // A span exists only with a tracer. Tags are still written into the empty TraceInfo otherwise,
    // and are simply never sent.
    val traceInfo = if (tracer != null) {
        val requestId = RequestIdGenerator.generate().toString()
        TraceInfo(
            span = tracer.startChatContextSpan("get_sync_qa_list", requestId, null, null, null, "wpk_llm_trace"),
            spanId = requestId,
        )
    } else {
        TraceInfo()
    }
    // This anchor may be replaced by one derived from the remote page.
    var realTimeStamp = timestamp
    // This is fixed to true, so every fetch asks for the session resources and the returned
    // resource comes from the response.
    val realSync = true
    var success = true
    var remoteSessionResource: SessionResource? = null
    // This collects the request ids of the QAs this sync changed in the store, and only those.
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
            // The tourist sync is awaited before the list fetch. Any failure from it is swallowed,
            // so the fetch still goes on.
            runCatching {
                ServiceHolder.getService().touristService
                    .requestSync(sessionKey.toBizAgentKey())
                    ?.await()
            }
            // With pos null, SyncDeleteQaAction treats this page as the session's first page.
            val response = fetchRemoteMsgList(
                sessionKey = sessionKey,
                pos = pos,
                limit = limit,
                forward = forward,
                includePos = includePos,
                ignoreSyncVersion = realSync
            )
            val data = response.data?.list
            if (realSync) {
                // On a failed request the data is null, so the resource is null as well, and
                // saving it later clears the stored resources.
                val resource = response.data?.sessionResource
                remoteSessionResource = resource?.let {
                    SessionResource(
                        it.count,
                        it.list?.map { SessionResourceItem(it.fileName) })
                }
            }
            // On failure the QAs in the store are left untouched.
            success = response.success
            if (response.success) {
                // Deletions are synced only for code "0", and they rely on data being present; a
                // success with another code still merges the items.
                if (response.code == "0") {
                    applyRemoteResponse(sessionKey = sessionKey, pos = pos, remoteData = response.data!!)
                }
                // Each item is merged in its own store action, so a failure on one does not undo
                // the earlier ones.
                data?.forEach { item ->
                    val qa = item.toQaMessages().copy(sessionId = sessionKey.sessionId)
                    val changed = saveMessage(
                        bizId = sessionKey.bizId,
                        message = qa
                    )
                    // Only messages that actually changed, with the flag enabled, are
                    // reported to the caller for forced refresh.
                    if (changed && config.lazyService.isEnabled()) {
                        forceRefreshMessageId.add(qa.requestId)
                    }
                }
            }
            // A null size or a null message is written as the string "null".
            traceInfo.tags["resp_count"] = data?.size.toString()
            traceInfo.tags["resp_code"] = response.code
            traceInfo.tags["resp_msg"] = response.errorMsg

            // The anchor is recomputed when only a pos was given, or when the pos item must be
            // included.
            if ((realTimeStamp == null && !pos.isNullOrBlank()) || includePos) {
                // Forward uses the smallest timestamp minus 1 and backward the largest plus 1.
                // With timestamps 100, 105 and 110 that gives 99 or 111, so both ends stay inside
                // the read. Items without a timestamp are ignored unless all lack one. An empty
                // page gives a null anchor.
                realTimeStamp = if (forward) {
                    data?.minOfOrNull { it.requestTimestamp ?: Long.MAX_VALUE }?.minus(1)
                } else {
                    data?.maxOfOrNull { it.requestTimestamp ?: Long.MIN_VALUE }?.plus(1)
                }
            }
            tracing?.log(
                "QcSession",
                "${sessionKey.toLogString()} finish sync remote qa list for session session:${sessionKey.sessionId} (wait_sync:${(Clock2.get().now() - startWaitSyncTime)}ms) success:${response.success} data:${data?.size} ${response.code}:${response.errorMsg} realTimeStamp:${realTimeStamp}"
            )
            // An empty remote page yields null data and hasMore false without reading the store,
            // and success can still be true.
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
            // The resources and a flag telling whether any were listed are stored even when the
            // request failed.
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
            // Only the local read, anchored on the caller's timestamp.
            qas = repo.runInScope(sessionKey.bizId, "query_qa") { store ->
                store.listMessages(
                    sessionKey.sessionId,
                    forward,
                    limit.toLong(),
                    realTimeStamp,
                )
            }.await().getOrNull()
        }
        // The session is enabled only after success. The call's result is not awaited here.
        if (success) {
            repo.runInSession(sessionKey.bizId, "up_init_af_sync", GetOrSyncQaEnableChat(sessionKey))
        }
        // This is the same full-page rule as in querySingleQa.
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
        // Because realSync is fixed to true, this is the resource taken from the response.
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
        // The finally block runs on every exit, including exceptions, so a started span is ended
        // with the success flag and tags recorded so far.
        if (tracer != null) {
            DelegatingLogger.log("profileBlock", "get_sync_qa_list cost: ${Clock2.get().now() - start}")
            tracer.endSpan(traceInfo.span as SpanHolder, traceInfo.success, traceInfo.tags)
        }
    }
}

