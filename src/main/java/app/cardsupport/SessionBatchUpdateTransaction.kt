package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn

/**
 * Moves several sessions to one owner inside one transaction: every session of [sessionIds] except
 * [excludeSession] gets the uid [uid] and user type [userType], stamped with [timestamp].
 */
class SessionBatchUpdateTransaction(
  val sessionIds: List<String>,
  val uid: String,
  val userType: String,
  val timestamp: Long,
  val excludeSession: String,
) : ((TransactionWithoutReturn) -> Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    SessionStore.sessionDao.updateOwner(uid, userType, timestamp, sessionIds, excludeSession)
  }
}
