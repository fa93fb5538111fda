/*
 * Records a question-and-answer pair that the user inserted into a chat session, both locally and
 * on the server. A single call to insert launches a coroutine on the given scope that runs a fixed
 * sequence: it writes the pair to the local database, passes it to the shared update service's
 * insertQA, reports it to the server through the session registry, and marks the stored message as
 * sent once the server confirms. The session, the QA bean and the tracing callback from the client
 * config are read throughout and are never changed. Request and response payloads are built off
 * the main thread on Dispatchers.IO.
 */
package com.bririlin.qc.service.insert

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcQuestionScene
import com.bririlin.qc.api.QcQuestionSubScene
import com.bririlin.qc.api.QcRequestAgentType
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.net.ChatCommunication
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatSessionRegistry
import com.bririlin.qc.net.ReportChatResponse
import com.bririlin.qc.net.ReportChatResponseData
import com.bririlin.qc.net.ReportChatResponseMessage
import com.bririlin.qc.net.RequestRawChatMessage
import com.bririlin.qc.net.task.msg.InsertHistoryRecordMsgTask
import com.bririlin.qc.net.task.msg.InsertHistoryRecordResponse
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.utils.truncate
import app.bridge4.AppConfigLocator
import app.bridge4.RequestIdGenerator
import io.ktor.util.date.getTimeMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import logging.DebugLevel
import logging.InfoLevel
import logging.Logger
import app.qa.BizKey
import app.chat.model.ClientConfig
import app.chat.model.ServiceHolder
import app.chat.model.Session2
import app.chat.model.SessionKey
import app.chat.model.TracingService
import parsing.JsonHelper
import app.chat.element.QcQaBean
import app.qc.trace.TraceInfo

/**
 * Holds one QA bean bound to one session; each instance describes a single insert, and insert is
 * its only public entry point.
 */
internal class QcQAInsertHistoryRecordTask(
    internal val config: ClientConfig,
    internal val qcSession: Session2,
    internal val qaBean: QcQaBean,
    private val scope: CoroutineScope,
    internal val repo: QcChatRepo,
    private val scheduler: ChatSessionRegistry
) {
    /**
     * Null when the client config has no tracing callback; insert then takes the branch without a
     * span, and the other methods skip their log lines.
     */
    private val logger: TracingService? = config.callback
    /**
     * Builds a log prefix from the biz id and the session and request ids, each shortened with
     * truncate(6), so that log lines from concurrent inserts can be told apart.
     */
    internal fun buildLogTag(): String {
        return "[${qcSession.bizId}|${qcSession.sessionId.truncate(6)}|${qaBean.requestId.truncate(6)}]"
    }

    suspend fun insert() {
        // Launching makes insert return as soon as the job is started, so callers cannot wait for
        // the save, the report or the markSent step through this call.
        scope.launch {
            // The local copy of the nullable property lets the compiler smart-cast it to non-null
            // inside the if branch.
            val logger = logger
            val blockName = "insert_history_record_total"
            // With a tracing service the insert runs inside a span, otherwise only its cost is logged.
            if (logger != null) {
                val startCostTime = Clock2.instance().now()
                val taskId = RequestIdGenerator.generate().toString()
                // The task id is passed both to the span and to the TraceInfo so that the span can
                // be closed with that info's status and tags.
                val span = logger.startChatContextSpan(
                    blockName,
                    taskId,
                    null,
                    null, null, "wpk_llm_trace")
                val traceInfo = TraceInfo(span, taskId)
                try {
                    Logger.log(DebugLevel, "profileBlock", "$blockName start")
                    val insertStartTime = Clock2.instance().now()
                    // The local row must exist before the report, because markSent later updates
                    // the same session id and request id.
                    saveInDB(qaBean)

                    ServiceHolder.getService().updateService.insertQA(
                        QcUpdateService.QAInsertScene(
                            tag = QcUpdateService.QAInsertTag.UserInsert,
                            xgId = getTimeMillis(),
                            from = "user_insert",
                        ),
                        bizKey = BizKey(
                            bizId = qcSession.bizId.orEmpty(),
                            agentId = qcSession.agentId
                        ),
                        sessionKey = SessionKey(
                            bizId = qcSession.bizId.orEmpty(),
                            sessionId = qcSession.sessionId
                        ),
                        qaData = qaBean
                    )
                    // Suspends until the registered message task calls back through the
                    // continuation, so markSent below runs only after the server has answered.
                    val insertResponse = requestInsertHistoryRecord(qaBean)
                    // The comparison with true also treats a null success as failure, and the
                    // message then stays unmarked.
                    if (insertResponse.success == true) {
                        repo.runWithMessageDao(qcSession.bizId.orEmpty(), "pos") { messageDao ->
                            messageDao.markSent(sessionId = qaBean.sessionId, reqId = qaBean.requestId, pos = qaBean.pos.orEmpty())
                        }
                    }
                } finally {
                    // Because it sits in finally, the cost log and endSpan run even when saving,
                    // insertQA or the report throws.
                    Logger.log(DebugLevel, "profileBlock", "$blockName cost: ${Clock2.instance().now() - startCostTime}")
                    logger.endSpan(span, traceInfo.status, traceInfo.tags)
                }
            } else {
                // This branch has no try/finally, so unlike the traced branch its cost line is
                // written only when every step returns normally.
                val startTime = Clock2.instance().now()
                val traceInfo = TraceInfo()
                val insertStartTime = Clock2.instance().now()
                saveInDB(qaBean)

                ServiceHolder.getService().updateService.insertQA(
                    QcUpdateService.QAInsertScene(
                        tag = QcUpdateService.QAInsertTag.UserInsert,
                        xgId = getTimeMillis(),
                        from = "user_insert",
                    ),
                    bizKey = BizKey(
                        bizId = qcSession.bizId.orEmpty(),
                        agentId = qcSession.agentId
                    ),
                    sessionKey = SessionKey(
                        bizId = qcSession.bizId.orEmpty(),
                        sessionId = qcSession.sessionId
                    ),
                    qaData = qaBean
                )
                val insertResponse = requestInsertHistoryRecord(qaBean)
                if (insertResponse.success == true) {
                    repo.runWithMessageDao(qcSession.bizId.orEmpty(), "pos") { messageDao ->
                        messageDao.markSent(sessionId = qaBean.sessionId, reqId = qaBean.requestId, pos = qaBean.pos.orEmpty())
                    }
                }
                Logger.log(DebugLevel, "profileBlock", "$blockName cost: ${Clock2.instance().now() - startTime}")
            }
        }
    }

    /**
     * A null bean is skipped without writing anything; the method returns once the database job
     * finishes and its result has been read.
     */
    private suspend fun saveInDB(bean: QcQaBean?) {
        if (bean == null) return
        val saveStartTime = Clock2.instance().now()
        // The non-null assertion throws if the session has no biz id, while the other calls in
        // this class fall back to an empty string.
        val result = repo.runInSessionWithScope(qcSession.bizId!!, "prepare_send") { sessionDao, messageDao, _ ->
            sessionDao.exists(session = qcSession)
            // Saves with render false and then marks the request read, so the inserted pair is
            // stored already read and is not shown as new.
            messageDao.saveBatch(messages = listOf(bean), render = false)
            messageDao.markRead(convId = qcSession.sessionId, reqId = bean.requestId)
        }.await().getOrNull()
        // Logs the elapsed time, measured from the same clock as the rest of the class, whether
        // the database job succeeded or not.
        logger?.log(
            tag = "prepare_cost",
            message = "prepare local db costs: ${Clock2.instance().now() - saveStartTime}ms"
        )
    }

    /**
     * Registers a retriable report task with the server path for message reports, keyed by session
     * id and request id, carrying both the rebuilt request and the prepared response.
     */
    private suspend fun requestInsertHistoryRecord(qcQAInsertHistoryRecord: QcQaBean): InsertHistoryRecordResponse {
        val chatRequest = createInsertHistoryChatRequest(qcQAInsertHistoryRecord)

        val reportChatResponse = createInsertHistoryRecordResponse(qcQAInsertHistoryRecord)
        // If the coroutine is cancelled while it waits, the suspension ends with cancellation, and
        // the caller never reaches markSent.
        return suspendCancellableCoroutine { continuation ->
            scheduler.register(
                InsertHistoryRecordMsgTask(
                    domain = ServiceHolder.getService().config.appKey,
                    path = "/api/v1/session/msg/report",
                    bizId = qcSession.bizId.orEmpty(),
                    sessionId = qcSession.sessionId,
                    msgId = qcQAInsertHistoryRecord.requestId,
                    params = chatRequest,
                    response = reportChatResponse,
                    source = "client",
                    isRetriable = true,
                    keepConnection = "complete",
                    callback = InsertHistoryCallback(continuation)
                )
            )
        }
    }

    /**
     * Converts the stored request messages into the wire request, filling defaults for fields the
     * bean leaves empty.
     */
    private suspend fun createInsertHistoryChatRequest(bean: QcQaBean): ChatRequest = withContext(Dispatchers.IO) {
        val requestRawChatMessages = mutableListOf<RequestRawChatMessage>()
        // A null message list yields an empty contents list, not an error.
        bean.requestMessages?.forEach { chatMessage ->
            val parsedMetaData = try {
                chatMessage.metaDataJson
                    ?.takeIf { it.isNotBlank() }
                    ?.let { JsonHelper.instance().parseElement(it) }
            } catch (th: Throwable) {
                logger?.log(tag = "QcInsertHistoryRecord", message = "${buildLogTag()} parse meta data error ${chatMessage.metaDataJson}")
                null
            }
            requestRawChatMessages.add(
                RequestRawChatMessage(
                    content = chatMessage.content.orEmpty(),
                    metaData = parsedMetaData,
                    mimeType = chatMessage.mimeType.orEmpty()
                )
            )
        }

        Logger.log(InfoLevel, "zy_chat", "return ChatRequest")
        // Missing scene and subScene fall back to NORMAL and CHAT; isDeepSearch is 1 only when the
        // agent type equals the DS request value, for example a DS bean gives 1 and any other type
        // gives 0.
        ChatRequest(
            requestId = bean.requestId,
            sessionId = qcSession.sessionId,
            token = null,
            scene = bean.scene ?: QcQuestionScene.NORMAL.scene,
            subScene = bean.subScene ?: QcQuestionSubScene.CHAT.subScene,
            source = bean.localSceneParam.orEmpty(),
            agentId = qcSession.agentId,
            source2 = "",
            fromSource = bean.requestFrom.orEmpty(),
            isDeepSearch = 1.takeIf { bean.localRequestAgentType == QcRequestAgentType.DS.requestValue } ?: 0,
            contents = requestRawChatMessages,
            extraInfo = bean.extraInfo.orEmpty(),
            uSupplement = bean.uSupplement.orEmpty(),
            webLogicType = "native",
            connectSignal = config.dynamicConfig.shouldRetry(bizKey = BizKey(bizId = qcSession.bizId.orEmpty(), agentId = qcSession.agentId)),
            protocolVersion = config.protocolVersion.version,
            transferMemoryInfo = bean.transferMemoryInfo.orEmpty(),
            mergeVersion = config.dynamicConfig.getIncrementalStrategy(bizKey = BizKey(bizId = qcSession.bizId.orEmpty(), agentId = qcSession.agentId)).type,
            topicId = bean.topicId,
            sessionType = bean.sessionType,
            scene2Arguments = config.dynamicConfig.parseExtra(bean.extraInfo.orEmpty()),
            cookie = config.dynamicConfig.getCookie(bean.extraInfo.orEmpty()),
            appId = AppConfigLocator.locate().appId,
            originSessionId = bean.originSessionId,
            originReqId = bean.originReqId,
        )
    }

    /**
     * Builds a response that states success with code 0, so the server stores the answer the
     * client already has.
     */
    private suspend fun createInsertHistoryRecordResponse(qaBean: QcQaBean): ReportChatResponse = withContext(Dispatchers.IO) {

        // Null responseMessages stays null here and is passed on as null, not as an empty list.
        val responseMessages = qaBean.responseMessages
            ?.map { chatMessage ->
                val parsedMetadata =
                    chatMessage.metaDataString?.let {
                        // This decode is not wrapped in a try, so metadata that is not a JSON
                        // object throws and stops the whole insert coroutine.
                        Json.Default.decodeFromString(
                            JsonObject.serializer(), it
                        )
                    }
                val content = chatMessage.content.orEmpty()
                val mimeType = chatMessage.mimeType ?: ""
                val id = chatMessage.id ?: ""
                ReportChatResponseMessage(mimeType, content, parsedMetadata, id)
            }
        // The communication block is copied from the bean's resource id, disconnect signal and
        // response agent type, so the report shows how the original answer was delivered.
        ReportChatResponse(
            ChatCommunication(qaBean.communicationResId, qaBean.disconnectSignal, qaBean.responseAgentType),
            0,
            "success",
            qaBean.requestId,
            ReportChatResponseData(responseMessages)
        )
    }
}
