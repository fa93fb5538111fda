package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Writes the request state of one request together: its local request status, the step an error
 * came from, the local error code, and the server's error code and message. Null values clear
 * what was stored before.
 */
class UpdateSessionTransaction(
  val requestStatus: String?,
  val errorStep: String?,
  val localErrorCode: Long?,
  val serviceErrorCode: String?,
  val serviceErrorMessage: String?,
  val sessionId: String,
  val requestId: String,
) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.chatQueries.updateErrorStatus(requestStatus, errorStep, localErrorCode, serviceErrorCode, serviceErrorMessage, sessionId, requestId)
  }
}
