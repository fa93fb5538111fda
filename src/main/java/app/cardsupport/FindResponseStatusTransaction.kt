package app.cardsupport

import app.cash.sqldelight.TransactionWithReturn
import app.chat.element.QcResponseStatusData

/**
 * Reads one request's response status and update time inside a transaction; null when the
 * session has no such request.
 */
class FindResponseStatusTransaction(val sessionId: String, val reqId: String) :
    ((TransactionWithReturn<QcResponseStatusData?>) -> QcResponseStatusData?) {
  override fun invoke(transaction: TransactionWithReturn<QcResponseStatusData?>): QcResponseStatusData? =
    QcChatDbRepo.chatQueries.get_response_status_and_update_time_by_session_req_id(sessionId, reqId)
      .executeAsOneOrNull()
      ?.let { QcResponseStatusData(it.req_id, it.update_timestamp, it.response_status) }
}
