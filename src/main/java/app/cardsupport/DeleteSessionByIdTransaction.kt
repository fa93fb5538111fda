package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Removes everything stored for one session inside one transaction: its messages first, then its
 * requests.
 */
class DeleteSessionByIdTransaction(val sessionId: String) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.qaQueries.deleteSessionMessages(sessionId)
    QcChatDbRepo.chatQueries.deleteSessionRequests(sessionId)
  }
}
