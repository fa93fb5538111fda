package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.model.QcQuestion

/**
 * Replaces the stored request messages (type 0) of one request with the given ones, in their
 * given order (the index is m_index). A null list leaves the request with no request messages.
 */
class ReplaceRequestsTransaction(
  val sessionId: String,
  val requestId: String,
  val requestMessages: List<QcQuestion>?,
) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    QcChatDbRepo.qaQueries.deleteMessageByType(sessionId, requestId, 0L)
    requestMessages?.forEachIndexed { i, question ->
      // Request messages carry no id of their own, so the key is their place: "request_0", ...
      QcChatDbRepo.qaQueries.insertMessage(
        sessionId, requestId, "request_$i", 0L, i.toLong(),
        question.action, question.content, question.metaData, question.mimeType, question.role,
        null, question.status,
        "${question.metaData?.hashCode() ?: 0}_${question.metaData?.length ?: 0}", question.contentKey,
      )
    }
  }
}
