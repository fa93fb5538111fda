package app.cardsupport

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.QcQaBean
import app.chat.model.ChatMessage
import app.chat.model.QcQuestion
import app.chat.model.ServiceHolder
import app.chat.store.ChatMessageQueries
import app.chat.store.ChatRequestQueries
import app.chat.store.ChatRequestRecord
import app.errors.ErrorLogger
import app.log.DelegatingLogger
import com.bririlin.qc.repo.QcChatRepo

object QcChatDbRepo {
  /**
   * The queries come from CardSplitter on first use, not when this object is created.
   */
  private val chatQueriesLazy: Lazy<ChatRequestQueries> = lazy { CardSplitter.chatQueries }
  private val qaQueriesLazy: Lazy<ChatMessageQueries> = lazy { CardSplitter.qaQueries }

  val qaQueries: ChatMessageQueries by qaQueriesLazy
  val chatQueries: ChatRequestQueries by chatQueriesLazy

  private const val TAG = "QcChatDbRepo"

  @JvmStatic
  fun queryQaList(
    timestamp: Long?,
    after: Boolean,
    sessionId: String,
    limit: Long,
    transactionWithResult: TransactionWithReturn<*>,
  ): List<QcQaBean> {
    // A null timestamp ignores after and returns the most recent requests, up to limit.
    val queryRecentRequests: Iterable<ChatRequestRecord> = if (timestamp != null) {
      if (after) {
        chatQueries.selectRequestsAfterTimestamp(sessionId, timestamp, limit).d()
      } else {
        chatQueries.selectRequestsBeforeTimestamp(sessionId, timestamp, limit).d()
      }
    } else {
      chatQueries.selectRecentRequests(sessionId, limit).d()
    }
    // A request whose messages fail to load is dropped from the result instead of failing the
    // whole list.
    return queryRecentRequests.mapNotNull { record -> record.toSessionDto().withResponses() }
  }

  @JvmStatic
  fun queryQa(
    sessionId: String,
    requestId: String,
    transactionWithResult: TransactionWithReturn<*>,
  ): QcQaBean? {
    return chatQueries.selectRequestBySessionReqId(sessionId, requestId).f()?.toSessionDto()?.withResponses()
  }

  @JvmStatic
  fun updateQaResponse(
    list: List<ChatMessage>?,
    sessionId: String,
    requestId: String,
    transaction: TransactionWithoutReturn,
  ) {
    // Only the byte length of each message is logged, such as "12,0,7", never the text.
    val joinToString = list?.joinToString(",", transform = ResponseLengthMapper())
    DelegatingLogger.instance.debug(TAG, "updateQAResponse: $sessionId, $requestId, $joinToString")
    // Replace all stored answers of this request with the given ones
    qaQueries.deleteMessageByType(sessionId, requestId, 1L)
    // A null list leaves the request with no answers. The index i keeps the given order.
    list?.forEachIndexed { i, message ->
      var answerId = message.id
      // A null id becomes an empty suffix, so the key is "answer_".
      if (answerId == null) {
        answerId = ""
      }
      qaQueries.insertMessage(sessionId, requestId, "answer_$answerId", 1L, i.toLong(), message.sender, message.extra, message.text, message.id, message.type, message.createTime, message.ext, message.status, message.metadata)
    }
  }

  @JvmStatic
  fun queryQaListBySession(
    sessionId: String,
    limit: Long,
    transactionWithResult: TransactionWithReturn<*>,
  ): List<QcQaBean> {
    return chatQueries.selectRecentRequests(sessionId, limit)
      .d()
      .map { record -> record.toSessionDto() }
      .mapNotNull { qa -> qa.withResponses() }
  }


  // Loads the stored messages of a QA; on failure the error is reported and null is returned
  private fun QcQaBean.withResponses(): QcQaBean? {
    return try {
      val result = CardSplitter.splitItems(qaQueries.getRequestMessages(this.sessionId, this.requestId).d())
      this.copy(requestMessages = result.first, responseMessages = result.second)
    } catch (e: Throwable) {
      ErrorLogger.INSTANCE.onError("query qa message error", e)
      // The failure is also recorded as an event when a client callback is configured.
      ServiceHolder.getService().configOrNull?.callback?.recordEvent("query_qa_error", mapOf("sessionId" to this.sessionId, "requestId" to this.requestId, "error" to e.message, "stack" to e.stackTraceToString()))
      null
    }
  }

  fun deleteQaByIds(sessionId: String, ids: List<String>) {
    // Each id is deleted through its own transaction call.
    ids.forEach { id -> CardSplitter.service.transaction(false, DeleteSessionTransaction(sessionId, id)) }
  }

  fun saveQaList(qaList: List<QcQaBean>, transformer: QcChatRepo.QaTransformer?) {
    // Every bean is converted to its record before the transaction starts.
    CardSplitter.service.transaction(false, QaSaveTransaction(qaList.map { qaBean -> Pair(qaBean, qaBean.toEntity()) }, transformer))
  }

  fun saveQaListSkipExisting(qaList: List<QcQaBean>, skipExisting: Boolean) {
    CardSplitter.service.transaction(false, QaBatchInsertTransaction(qaList.map { qaBean -> Pair(qaBean, qaBean.toEntity()) }, skipExisting))
  }

  /**
   * Writes the request row, then replaces its request messages and answers through separate
   * transaction calls.
   */
  fun insertQa(
    request: ChatRequestRecord,
    requestMessages: List<QcQuestion>?,
    responseMessages: List<ChatMessage>?,
  ) {
    chatQueries.insertRequest(request.sessionId, request.requestId, request.uploadTaskId, request.originSessionId, request.createTime, request.uid, null, null, request.localPrepareType, request.pos, request.localRequestStatus, request.localEx, request.createTimestamp, request.updateTimestamp, request.bizId, request.chatEntry, request.serviceEvent, request.sendRetryCount, request.errorMsg, request.localRequestErrorCode, request.localRequestAgentType, request.originReqId, request.responseStatus, request.responseTimestamp, request.recordId, request.uSupplement, request.localSceneParam, request.errorCode, request.localCreateTime, request.metaInfo, request.requestTimestamp, request.communicationResId, request.localViewExt, request.serviceErrorMsg, request.transferMemoryInfo, request.localRequestErrorStep, request.auditInfo, request.feedback, null, request.localStatus, request.localSyncStatus, request.originInputText, request.sessionType, request.requestFrom, request.scene, request.subScene, request.aiToolScene, request.requestMessages, request.responseMessages, request.extra)
    CardSplitter.service.transaction(false, ReplaceRequestsTransaction(request.sessionId, request.requestId, requestMessages))
    updateQaResponses(request.sessionId, request.requestId, responseMessages)
  }

  fun updateQaResponses(
    sessionId: String,
    requestId: String,
    list: List<ChatMessage>?,
  ) {
    // The transaction is the receiver and is passed on to updateQaResponse.
    CardSplitter.service.transaction(false) { updateQaResponse(list, sessionId, requestId, this) }
  }
}
