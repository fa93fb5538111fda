/*
 * Inserts, in one transaction, each QA pair whose session id and request id are not stored yet. A
 * stored pair is never updated here: it is passed over silently, or reported as unsupported when
 * skipExisting is false.
 */
package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.element.QcQaBean
import app.chat.store.ChatRequestRecord
import app.errors.ErrorLogger

class QaBatchInsertTransaction
(val items: List<Pair<QcQaBean, ChatRequestRecord>>, val skipExisting: Boolean)
  : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    for (qa in items) {
      val record = qa.second
      val queryBySessionReqId = QcChatDbRepo.chatQueries.get_request_by_session_req_id(record.sessionId, record.requestId).executeAsOneOrNull()
      if (queryBySessionReqId == null) {
        QcChatDbRepo.insertQa(record, qa.first.requestMessages, qa.first.responseMessages)
      } else if (!skipExisting) {
        // The loop carries on after the report, so later items are still inserted.
        ErrorLogger.INSTANCE.onError("not support now", null)
      }
    }
  }
}
