package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Removes one request of a session inside one transaction: its messages first, then the request.
 */
class DeleteSessionTransaction(val sessionId: String, val requestId: String) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.qaQueries.deleteMessage(sessionId, requestId)
    QcChatDbRepo.chatQueries.deleteRequest(sessionId, requestId)
  }
}
