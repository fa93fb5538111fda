/*
 * Stores and reads chat QA records for a session by passing each call to db, either to one of its
 * chatQueries queries or to a helper, or by running a transaction object or block through
 * CardSplitter.getService(). Most methods wrap their work in a try block, hand any Throwable to
 * errorHandler, and then return null or nothing, so callers see a failure only as a missing
 * result. The class keeps no state of its own beyond the two objects passed to its constructor.
 * Ids are first read and then deleted or copied in separate calls, so the delete-style methods
 * depend on the earlier read succeeding.
 */
package com.bririlin.qc.repo

import app.chat.element.QcQaBean
import app.chat.element.QcResponseStatusData
import app.cardsupport.CardSplitter
import app.cardsupport.DeleteSessionByIdTransaction
import app.cardsupport.FindResponseStatusTransaction
import app.cardsupport.MarkSessionDeletedTransaction
import app.cardsupport.QaUpdateTransaction
import app.cardsupport.QcChatDbRepo
import app.cardsupport.UpdateSessionTransaction
import app.bridge4.AppConfigLocator
import app.errors.ErrorLogger
import app.chat.model.ChatMessage

class QaSessionRepositoryImpl(
    private val db: QcChatDbRepo,
    private val errorHandler: ErrorHandler
) : ChatMessageStore {

    /**
     * Passes items unchanged to db.deleteQaByIds, so the listed ids are removed for this session;
     * an empty list goes through as is.
     */
    override fun addMembers(sessionId: String, items: List<String>) {
        try {
            db.deleteQaByIds(sessionId, items)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun clearMessages(sessionId: String) {
        try {
            // The ids are read first and then deleted in a second call; if the read throws,
            // nothing is deleted and the handler runs.
            val ids = db.chatQueries.select_service_sync_request_ids(sessionId).executeAsList()
            db.deleteQaByIds(sessionId, ids)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun findMessage(sessionId: String, reqId: String): QcResponseStatusData? {
        return try {
            // Returns whatever the transaction yields, so null means either no matching record or
            // a caught failure.
            CardSplitter.getService().transactionWithResult(false, FindResponseStatusTransaction(sessionId, reqId))
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun updateMessageStatus(sessionId: String, requestId: String, status: String) {
        try {
            db.chatQueries.updateFeedback(status, sessionId, requestId)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun listMessages(
        sessionId: String,
        hasTags: Boolean,
        time: Long,
        limit: Long?
    ): List<QcQaBean>? {
        return try {
            // The inner catch logs through ErrorLogger and returns null, so errorHandler is
            // reached only if that logging call itself throws.
            try {
                CardSplitter.getService().transactionWithResult {
                    // The block's receiver is passed as the last argument, so the query runs
                    // inside the transaction that transactionWithResult opens.
                    QcChatDbRepo.queryQaList(limit, hasTags, sessionId, time, this)
                }
            } catch (throwable: Throwable) {
                ErrorLogger.INSTANCE.onError("query qa List error", throwable)
                null
            }
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun listMessageIds(sessionId: String, startPos: String): List<String>? {
        return try {
            // Returns the ids the query finds after startPos, or null when the query throws.
            db.chatQueries.get_sync_requests_in_session_after_pos(sessionId, startPos).executeAsList()
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun listIdsSince(sessionId: String, duration: Long): List<String>? {
        return try {
            db.chatQueries.select_unsync_requests_id_by_session_id(sessionId, duration).executeAsList()
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun markRead(sessionId: String, requestId: String) {
        try {
            // Takes sessionId before requestId, while updateFeedback, updatePos and
            // updateCommunication take the new values first and the two keys last.
            db.chatQueries.incrementSendRetryCount(sessionId, requestId)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun updateQARequestStatus(
        sessionId: String,
        requestId: String,
        status: String,
        errorCode: String?,
        qcType: Long?,
        chatSeq: String?,
        extra: String?
    ) {
        try {
            // The arguments go in as the new values first (status through extra) and then the two
            // keys, sessionId and requestId, the same order the direct update queries use.
            CardSplitter.getService().transaction(
                false,
                UpdateSessionTransaction(
                    status,
                    errorCode,
                    qcType,
                    chatSeq,
                    extra,
                    sessionId,
                    requestId
                )
            )
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun updateQAResult(sessionId: String, requestId: String, messageCount: Long?, errorCode: String?, errorType: Long?) {
        try {
            db.chatQueries.updateCommunication(messageCount, errorCode, errorType, sessionId, requestId)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun removeQA(sessionId: String) {
    }

    override fun listQAIds(sessionId: String): List<String>? {
        // The same sessionId fills both query parameters, and no try block surrounds the call, so
        // a thrown exception reaches the caller.
        return db.chatQueries.get_earlier_request_list(sessionId, sessionId).executeAsList()
    }

    override fun setTags(sessionId: String, items: List<String>) {
        try {
            // Each id runs in its own transaction; if one throws, the loop stops and ids already
            // marked stay marked.
            items.forEach { deleteId ->
                CardSplitter.getService().transaction(false, MarkSessionDeletedTransaction(sessionId, deleteId))
            }
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun updateSender(sessionId: String, requestId: String, pos: String) {
        try {
            db.chatQueries.updatePos(pos, sessionId, requestId)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun saveAttachments(sessionId: String, requestId: String, items: List<ChatMessage>?) {
        try {
            db.updateQaResponses(sessionId, requestId, items)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun updateExtra(
        userSession: String,
        uerId: String,
        userType: String,
        touristSessionId: String,
    ) {
        try {
            // The list is read before the delete on the next line, so the tourist rows are still
            // present when they are copied.
            val list = CardSplitter.getService().transactionWithResult {
                QcChatDbRepo.queryQaList(null, false, touristSessionId, 5L, this)
            }
            // Removes the tourist session as a whole after its rows have been captured in list.
            CardSplitter.getService().transaction(false, DeleteSessionByIdTransaction(touristSessionId))
            // Move the tourist session's entries over to the signed-in user's session
            if (list != null) {
                val update = list.map {
                    it.copy(
                        sessionId = userSession,
                        requestId = AppConfigLocator.locate().hashData(userSession + it.requestId, false),
                        uid = uerId,
                        userType = userType,
                        id = null,
                        responseStatus = null,
                        originReqId = it.requestId,
                        originSessionId = it.sessionId
                    )
                }
                // Called with false as the flag, the same argument saveBatch forwards as skipFlag.
                db.saveQaListSkipExisting(update, false)
            }
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun saveBatch(qaList: List<QcQaBean>, skipFlag: Boolean) {
        try {
            // skipFlag is forwarded as given; which rows are skipped is decided inside
            // saveQaListSkipExisting.
            db.saveQaListSkipExisting(qaList, skipFlag)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun listBySession(
        bizId: String,
        sessionId: String,
        offset: Long
    ): List<QcQaBean>? {
        return try {
            // offset is passed through to queryQaListBySession and used there together with
            // sessionId.
            CardSplitter.getService().transactionWithResult {
                QcChatDbRepo.queryQaListBySession(sessionId, offset, this)
            }
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun listGroupIds(sessionId: String, startTimestamp: String, endTimestamp: String): List<String>? {
        return try {
            // The range bounds are passed as strings, exactly as given, with no parsing or
            // checking here.
            db.chatQueries.get_requests_in_session_by_time_range(sessionId, startTimestamp, endTimestamp).executeAsList()
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }

    override fun saveMessages(
        qaList: List<QcQaBean>,
        updateProvider: QcChatRepo.ProfileMerger?
    ) {
        try {
            // updateProvider may be null and is forwarded as is to saveQaList.
            db.saveQaList(qaList, updateProvider)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun deleteSession(sessionId: String) {
        // executeAsOneOrNull gives null when no row matches, and then no transaction runs; this
        // method has no try block, so exceptions reach the caller.
        val posId = db.chatQueries.select_last_request_id(sessionId).executeAsOneOrNull()
        if (posId != null) {
            // Only the single id found is sent, wrapped in a one-element list.
            CardSplitter.getService().transaction(false, QaUpdateTransaction(sessionId, listOf(posId)))
        }
    }

    override fun updateSessionTime(sessionId: String, time: Long) {
        try {
            // Collects ids for the session using time as the second argument, then removes those
            // rows through deleteQaByIds.
            val before = db.chatQueries.select_requests_by_error_code(sessionId, time).executeAsList()
            db.deleteQaByIds(sessionId, before)
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
        }
    }

    override fun findSession(sessionId: String, reqId: String): QcQaBean? {
        return try {
            CardSplitter.getService().transactionWithResult {
                // Returns the single record for the session and request, or null on a caught
                // failure.
                QcChatDbRepo.queryQa(sessionId, reqId, this)
            }
        } catch (throwable: Throwable) {
            errorHandler.handle(throwable)
            null
        }
    }
}
