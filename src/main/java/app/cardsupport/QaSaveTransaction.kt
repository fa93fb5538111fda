package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.QcQaBean
import app.chat.store.ChatRequestRecord
import com.bririlin.qc.repo.QcChatRepo

/**
 * For each bean and record pair, inserts a new QA or overwrites the stored one, all inside one
 * transaction.
 */
class QaSaveTransaction
(val items: List<Pair<QcQaBean, ChatRequestRecord>>, val transformer: QcChatRepo.QaTransformer?) :
  ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    for (qa in items) {
      val record = qa.second
      // This lookup by session and request id is the only thing that chooses between a fresh
      // insert and an overwrite.
      val existing = QcChatDbRepo.chatQueries.selectRequestBySessionReqId(record.sessionId, record.requestId).f()
      if (existing == null) {
        QcChatDbRepo.insertQa(record, qa.first.requestMessages, qa.first.responseMessages)
      } else {
        // Let the caller merge the stored record with the incoming one before it is written back
        var request = record
        // With no transformer, the incoming record replaces the stored one as is.
        val _transformer = transformer
        if (_transformer != null) {
          request = _transformer.merge(existing, record)
        }
        // The last two arguments select the row to update. Request messages and answers are then
        // replaced, not merged.
        QcChatDbRepo.chatQueries.upsertRequest(request.sessionId, request.requestId, request.uploadTaskId, request.originSessionId, request.createTime, request.uid, request.responseAgentType, request.originReqId, request.localOriginInputText, request.localPrepareType, request.pos, request.localRequestStatus, request.localEx, request.serviceErrorCode, request.localRequestErrorCode, request.localRequestAgentType, request.createTimestamp, request.updateTimestamp, request.bizId, request.chatEntry, request.serviceEvent, request.sendRetryCount, request.errorMsg, request.responseStatus, request.responseTimestamp, request.recordId, request.uSupplement, request.localSceneParam, request.errorCode, request.localCreateTime, request.metaInfo, request.requestTimestamp, request.communicationResId, request.localViewExt, request.serviceErrorMsg, request.transferMemoryInfo, request.localRequestErrorStep, request.auditInfo, request.feedback, null, request.localStatus, request.localSyncStatus, request.sessionType, request.requestFrom, request.scene, request.subScene, request.aiToolScene, request.extra, request.sessionId, request.requestId)
        CardSplitter.service.transaction(false, ReplaceRequestsTransaction(request.sessionId, request.requestId, qa.first.requestMessages))
        QcChatDbRepo.updateQaResponses(request.sessionId, request.requestId, qa.first.responseMessages)
      }
    }
  }
}
