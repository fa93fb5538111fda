/*
 * Within one transaction, removes a session's stored messages and then its requests, keeping those
 * whose ids appear in records.
 */
package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn

class QaUpdateTransaction
(val sessionId: String, val records: List<String>) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.qaQueries.deleteMessagesExcept(sessionId, records)
    QcChatDbRepo.chatQueries.deleteRequestsExcept(sessionId, records)
  }
}
