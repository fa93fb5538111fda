package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import com.bririlin.qc.repo.bean.LocalStatus

/**
 * Marks one request of a session as deleted locally ("del"): the row stays, hidden from the
 * listings, until the deletion is synced.
 */
class MarkSessionDeletedTransaction(val sessionId: String, val requestId: String) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.chatQueries.updateLocalStatus(LocalStatus.DELETED.dbValue, sessionId, requestId)
  }
}
