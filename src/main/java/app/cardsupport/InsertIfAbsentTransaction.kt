/*
 * Runs inside a transaction and inserts the session record only when no session with the same id
 * is stored, setting the shared boolean ref so the caller can tell whether an insert happened.
 */
package app.cardsupport

import app.cash.sqldelight.TransactionWithoutReturn
import app.chat.model.Session2
import app.chat.store.SessionRecord
import kotlin.jvm.internal.Ref

class InsertIfAbsentTransaction
(val session: Session2, val inserted: Ref.BooleanRef, val request: SessionRecord):((TransactionWithoutReturn)->Unit) {
  override fun invoke(transaction: TransactionWithoutReturn) {
    if (SessionStore.sessionDao.selectSession(session.sessionId) != null) {
      return
    }
    inserted.element = true
    SessionStore.insertSession(request)
  }
}
