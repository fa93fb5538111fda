/*
 * Merges one session from the server into local storage through the default member merger. An
 * unknown session is saved as received. Read state that is newer locally is kept over the
 * server's.
 */
package com.bririlin.qc.service

import app.chat.model.Session2
import app.log.FallbackDelegatingLogger
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.repo.ChatDao
import com.bririlin.qc.repo.QcChatRepo

internal suspend fun ChatDao.syncRemoteSession(serviceSession: Session2, service: QcQASessionListServiceImpl) {
    val localSession = findByKey(serviceSession.bizId.orEmpty(), serviceSession.sessionId)
    val mergeStrategy = QcChatRepo.DefaultMemberMerger
    // No stored session for this bizId and sessionId, so the server copy is stored unchanged.
    if (localSession == null) {
        saveChats(listOf(serviceSession), mergeStrategy)
    } else {
        // When the session id equals the cached biz key for its biz and the user type is USER, the
        // local copy is left untouched.
        if (serviceSession.sessionId == BizKeyCache.instance.getBizKey(serviceSession.bizId.orEmpty()) && serviceSession.userType == QcUserType.USER) {
            service.logger?.log("QcSession", "${serviceSession.toCacheKey()} not update because is device main session")
            return
        }
        var updateUnreadCount: Long? = serviceSession.unreadCount
        var updateReadAt: Long? = serviceSession.readAt
        val localUnreadCount = localSession.unreadCount
        val localReadAt = localSession.readAt
        FallbackDelegatingLogger.log("QcSession", localSession.toCacheKey() + " sync session detail local:[" + localUnreadCount + "|" + localReadAt + "] server:[" + updateUnreadCount + "|" + updateReadAt + "]")
        val serviceRead = serviceSession.lastReqTimestamp
        // The server's lastReqTimestamp is compared against the local readAt. For example, local
        // readAt 200 against server 150 keeps the local unread count and readAt. If either value
        // is null, the server values are used.
        if (serviceRead != null && localReadAt != null && localReadAt > serviceRead) {
            updateReadAt = localReadAt
            updateUnreadCount = localUnreadCount
            service.logger?.log("QcSession",
                "${serviceSession.toCacheKey()} not update read because local newer [$localUnreadCount|$localReadAt]"
            + " vs [" + serviceSession.unreadCount + "|" + serviceRead + "] "
            )
        }
        saveChats(listOf(serviceSession.copy(unreadCount = updateUnreadCount, readAt = updateReadAt)), mergeStrategy)
    }
}
