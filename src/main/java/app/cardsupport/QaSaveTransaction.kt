/*
 * Saves each QA pair as an upsert keyed on session id and request id. A new pair goes through
 * QcChatDbRepo.insertQa. For a stored pair, the ProfileMerger, when given, merges the stored
 * record with the incoming one. The merged result is then written with updateRequest, after which
 * the question and answer messages are replaced.
 */
package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.QcQaBean
import app.chat.store.ChatRequestRecord
import app.chat.store.toRecord
import com.bririlin.qc.repo.QcChatRepo

class QaSaveTransaction
(val items: List<Pair<QcQaBean, ChatRequestRecord>>, val transformer: QcChatRepo.ProfileMerger?) :
  ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    for (qa in items) {
      val record = qa.second
      // toRecord turns the query row into a ChatRequestRecord, the type the merger takes.
      val existing = QcChatDbRepo.chatQueries.get_request_by_session_req_id(record.sessionId, record.requestId).executeAsOneOrNull()?.toRecord()
      if (existing == null) {
        QcChatDbRepo.insertQa(record, qa.first.requestMessages, qa.first.responseMessages)
      } else {
        // Let the caller merge the stored record with the incoming one before it is written back
        var request = record
        // Copied to a local val so the null check smart-casts it.
        val _transformer = transformer
        if (_transformer != null) {
          request = _transformer.merge(existing, record)
        }
        // The arguments follow updateRequest's own column order, which differs from
        // insertRequest's; the 40th is passed as null, and sessionId and requestId appear both
        // first and last.
        QcChatDbRepo.chatQueries.updateRequest(request.sessionId, request.requestId, request.uid, request.userType, request.id, request.pos, request.requestMessages, request.requestFrom, request.responseMessages, request.responseStatus, request.requestTimestamp, request.responseTimestamp, request.serviceEvent, request.responseAgentType, request.scene, request.subScene, request.createTimestamp, request.updateTimestamp, request.auditInfo, request.feedback, request.metaInfo, request.errorCode, request.errorMsg, request.communicationResId, request.disconnectSignal, request.aiToolScene, request.uSupplement, request.localOriginInputText, request.localRequestStatus, request.localCreateTime, request.localRequestErrorStep, request.localRequestErrorCode, request.localEx, request.localViewExt, request.localStatus, request.localSyncStatus, request.localRequestAgentType, request.localPrepareType, request.localSceneParam, null, request.serviceErrorCode, request.serviceErrorMsg, request.transferMemoryInfo, request.topicId, request.sessionType, request.uploadTaskId, request.uploadStatus, request.bizData, request.sessionId, request.requestId)
        // Questions are taken from the incoming bean, not from the merged record, so the merger
        // cannot change them.
        CardSplitter.getService().transaction(false, ReplaceRequestsTransaction(request.sessionId, request.requestId, qa.first.requestMessages))
        // Answers likewise come from the incoming bean and replace every stored answer of this
        // request.
        QcChatDbRepo.updateQaResponses(request.sessionId, request.requestId, qa.first.responseMessages)
      }
    }
  }
}
