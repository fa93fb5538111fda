package qa

import app.cardsupport.CardSplitter
import app.cardsupport.DeleteSessionByIdTransaction

/**
 * The stored questions and answers of the chat sessions, in the chat database
 * ([CardSplitter.getService]).
 */
class QcQaDatabase private constructor() {

    private val dao = QaDao()

    fun qaDao(): QaDao = dao

    class QaDao internal constructor() {

        /**
         * Deletes everything stored for the session [sessionId], its messages and then its
         * requests, in one transaction. The rows carry no biz, so [bizId] narrows nothing; null
         * stands for any biz.
         */
        fun deleteBySession(sessionId: String, bizId: String?) {
            CardSplitter.getService().transaction(false, DeleteSessionByIdTransaction(sessionId))
        }
    }

    companion object {
        private val INSTANCE = QcQaDatabase()

        @JvmStatic
        fun getInstance(): QcQaDatabase = INSTANCE
    }
}
