/*
 * Reads and writes a chat session's question–answer pairs: one request row plus question and
 * answer rows in a message table. Read methods load request rows, turn each into a QcQaBean and
 * attach its messages through withResponses, dropping any pair whose messages fail to load. Write
 * methods run through CardSplitter's service transactions. insertQa writes the request row, then
 * replaces the questions through ReplaceRequestsTransaction and the answers through
 * updateQaResponse. Both query objects are built lazily from that service.
 */
package app.cardsupport

import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.QcQaBean
import app.chat.model.ChatMessage
import app.chat.model.QcQuestion
import app.chat.model.ServiceHolder
import app.chat.store.ChatMessageQueries
import app.chat.store.ChatRequestQueries
import app.chat.store.ChatRecord
import app.chat.store.ChatRequestRecord
import app.chat.store.toRecord
import app.errors.ErrorLogger
import app.log.DelegatingLogger
import com.bririlin.qc.repo.QcChatRepo

object QcChatDbRepo {
  /**
   * Built on first access, so CardSplitter's service must be available before any query here runs.
   */
  private val chatQueriesLazy: Lazy<ChatRequestQueries> = lazy { CardSplitter.getService().draftQueries() }
  private val qaQueriesLazy: Lazy<ChatMessageQueries> = lazy { CardSplitter.getService().sessionQueries() }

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
    // With a timestamp, after selects the forward query and false the backward one. Without a
    // timestamp, the plain per-session query is used. Every branch caps the rows at limit.
    val queryRecentRequests: Iterable<ChatRequestRecord> = if (timestamp != null) {
      if (after) {
        chatQueries.select_requests_by_timestamp_forward_oderby_timestamp_desc(sessionId, timestamp, limit).executeAsList().map { it.toRecord() }
      } else {
        chatQueries.select_requests_by_timestamp_backward_oderby_timestamp_desc(sessionId, timestamp, limit).executeAsList().map { it.toRecord() }
      }
    } else {
      chatQueries.select_requests_oderby_timestamp_desc(sessionId, limit).executeAsList().map { it.toRecord() }
    }
    // Pairs whose messages fail to load are dropped, so the list can be shorter than the rows
    // read.
    return queryRecentRequests.mapNotNull { record -> record.toSessionDto().withResponses() }
  }

  @JvmStatic
  fun queryQa(
    sessionId: String,
    requestId: String,
    transactionWithResult: TransactionWithReturn<*>,
  ): QcQaBean? {
    // Null when no request matches or when loading its messages fails.
    return chatQueries.get_request_by_session_req_id(sessionId, requestId).executeAsOneOrNull()?.toRecord()?.toSessionDto()?.withResponses()
  }

  @JvmStatic
  fun updateQaResponse(
    list: List<ChatMessage>?,
    sessionId: String,
    requestId: String,
    transaction: TransactionWithoutReturn,
  ) {
    // Only byte lengths are logged; for example, text "hi" with a null extra gives "2", so message
    // text stays out of the log.
    val joinToString = list?.joinToString(",", transform = ResponseLengthMapper())
    DelegatingLogger.instance.debug(TAG, "updateQAResponse: $sessionId, $requestId, $joinToString")
    // Replace all stored answers of this request with the given ones
    qaQueries.deleteMessageByType(sessionId, requestId, 1L)
    list?.forEachIndexed { i, message ->
      var answerId = message.id
      // A null id still produces a key: id "m1" gives "answer_m1", and null gives "answer_". The
      // list index i is stored as the position.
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
    // Same rows as queryQaList without a timestamp; pairs whose messages fail to load are dropped
    // here too.
    return chatQueries.select_requests_oderby_timestamp_desc(sessionId, limit)
      .executeAsList().map { it.toRecord() }
      .map { record -> record.toSessionDto() }
      .mapNotNull { qa -> qa.withResponses() }
  }


  // Loads the stored messages of a QA; on failure the error is reported and null is returned
  private fun QcQaBean.withResponses(): QcQaBean? {
    return try {
      // Rows are read as CardSplitter's ChatRecord: a question row (type 0) as ReplaceRequestsTransaction
      // wrote it, an answer row (type 1) as updateQaResponse wrote it (id in mime_type, message type in
      // role, sender in action, createTime in scene, text in meta_data).
      val rows = qaQueries.getRequestMessages(this.sessionId, this.requestId) { sId, _, type, _, _, action, metaData, mimeType, content, role, status, scene, _, _ ->
        if (type == 0L) ChatRecord(role, content, type, mimeType, action, status, null, metaData)
        else ChatRecord(sId, mimeType, type, role, action, scene, metaData, null)
      }.executeAsList()
      // splitItems returns a pair: its first part becomes requestMessages and its second becomes
      // responseMessages.
      val result = CardSplitter.splitItems(rows)
      this.copy(requestMessages = result.first, responseMessages = result.second)
    } catch (e: Throwable) {
      ErrorLogger.INSTANCE.onError("query qa message error", e)
      // When a callback is configured, the error is also recorded as a "query_qa_error" event with
      // the ids and stack; the safe calls skip this otherwise.
      ServiceHolder.getService().configOrNull?.callback?.recordEvent("query_qa_error", mapOf("sessionId" to this.sessionId, "requestId" to this.requestId, "error" to e.message, "stack" to e.stackTraceToString()))
      null
    }
  }

  fun deleteQaByIds(sessionId: String, ids: List<String>) {
    // Each id is deleted in its own transaction rather than one for the whole list.
    ids.forEach { id -> CardSplitter.getService().transaction(false, DeleteSessionTransaction(sessionId, id)) }
  }

  fun saveQaList(qaList: List<QcQaBean>, transformer: QcChatRepo.ProfileMerger?) {
    // toEntity runs for every bean before the transaction starts.
    CardSplitter.getService().transaction(false, QaSaveTransaction(qaList.map { qaBean -> Pair(qaBean, qaBean.toEntity()) }, transformer))
  }

  fun saveQaListSkipExisting(qaList: List<QcQaBean>, skipExisting: Boolean) {
    // skipExisting only decides whether stored pairs are reported; they are never overwritten.
    CardSplitter.getService().transaction(false, QaBatchInsertTransaction(qaList.map { qaBean -> Pair(qaBean, qaBean.toEntity()) }, skipExisting))
  }

  fun insertQa(
    request: ChatRequestRecord,
    requestMessages: List<QcQuestion>?,
    responseMessages: List<ChatMessage>?,
  ) {
    // Argument order follows insertRequest's column list, with the 39th value passed as null.
    chatQueries.insertRequest(request.sessionId, request.requestId, request.uid, request.userType, request.id, request.pos, request.requestMessages, request.responseMessages, request.responseStatus, request.requestTimestamp, request.responseTimestamp, request.serviceEvent, request.createTimestamp, request.updateTimestamp, request.auditInfo, request.feedback, request.metaInfo, request.errorCode, request.errorMsg, request.scene, request.subScene, request.requestFrom, request.communicationResId, request.disconnectSignal, request.aiToolScene, request.uSupplement, request.localOriginInputText, request.localRequestStatus, request.localCreateTime, request.localRequestErrorStep, request.localRequestErrorCode, request.localEx, request.localViewExt, request.localStatus, request.localSyncStatus, request.localRequestAgentType, request.localPrepareType, request.localSceneParam, null, request.serviceErrorCode, request.serviceErrorMsg, request.sendRetryCount, request.transferMemoryInfo, request.topicId, request.sessionType, request.uploadTaskId, request.uploadStatus, request.originReqId, request.originSessionId, request.bizData)
    // Questions and then answers are written after the request row, each through its own service
    // transaction call.
    CardSplitter.getService().transaction(false, ReplaceRequestsTransaction(request.sessionId, request.requestId, requestMessages))
    updateQaResponses(request.sessionId, request.requestId, responseMessages)
  }

  fun updateQaResponses(
    sessionId: String,
    requestId: String,
    list: List<ChatMessage>?,
  ) {
    // The lambda receives the transaction as this and passes it on to updateQaResponse.
    CardSplitter.getService().transaction(false) { updateQaResponse(list, sessionId, requestId, this) }
  }
}
