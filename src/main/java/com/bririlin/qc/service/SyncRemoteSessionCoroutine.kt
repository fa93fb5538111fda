/*
 * Merges one session received from the server into the local repository. A session that is not
 * stored yet is saved as it came. A stored session is skipped when it is the current user's device
 * main session. Otherwise it is saved with update timestamps picked by comparing the stored write
 * time with the server's read time.
 */
package com.bririlin.qc.service

import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.repo.QcChatSessionRepo
import logging.Loggers
import app.qa.SessionInfo

internal class SyncRemoteSessionCoroutine(
    private val serviceSession: SessionInfo,
    private val impl: QcQASessionListServiceImpl,
) {
    suspend operator fun invoke(
        sessionRepo: QcChatSessionRepo
    ) {
        // A null agentId is looked up under an empty key.
        val key = serviceSession.agentId ?: ""
        // check if exist.
        val existSession = sessionRepo.findSessionByKey(
            sessionBizId = key,
            sessionKey = serviceSession.sessionId,
        )
        // 更新缓存
        // 一个设备只有一个main session
        if (existSession == null) {
            sessionRepo.saveSessionList(
                listOf(serviceSession),
                strategy = QcChatRepo.SyncStrategy.DEFAULT,
            )
        } else {
            // Both conditions must hold to skip the save: the session id matches the cached biz
            // key for this agent for the current user, and the user type is USER.
            val isDeviceMainSession = serviceSession.sessionId == BizKeyCache.instance.getForCurrentUser(key) && serviceSession.userType == QcUserType.USER
            if (isDeviceMainSession) {
                impl.logger?.log("QcSession", "${serviceSession.title} not update because is device main session")
            } else {
                var localUpdate = serviceSession.localUpdateTime
                var serverUpdate = serviceSession.serverUpdateTime
                Loggers.DEFAULT.log("QcSession", "${existSession.title} sync session detail local:[${existSession.serverUpdateTime}|${existSession.localUpdateTime}] server:[$serverUpdate|$localUpdate]")
                var existLastReadTime = serviceSession.readTime
                val existLastWriteTime = existSession.localUpdateTime
                // The stored timestamps win only when both values exist and the stored write time
                // is strictly later than the server's read time. With a stored write time of 200
                // and a server read time of 150, the stored localUpdateTime and serverUpdateTime
                // are kept. With 150 against 200, or with either value null, the server's
                // timestamps are used.
                if (existLastReadTime != null && existLastWriteTime != null) {
                    if (existLastWriteTime > existLastReadTime) {
                        localUpdate = existSession.localUpdateTime
                        serverUpdate = existSession.serverUpdateTime
                        impl.logger?.log("QcSession", "${serviceSession.title} not update read because local newer [${existSession.serverUpdateTime}|${existSession.localUpdateTime}] vs [${serviceSession.serverUpdateTime}|${existLastReadTime}] ")
                    }
                }
                // Only the two timestamps are replaced; every other field comes from the server's
                // copy.
                val newSession = serviceSession.copy(
                    localUpdateTime = localUpdate,
                    serverUpdateTime = serverUpdate,
                )
                sessionRepo.saveSessionList(
                    list = listOf(newSession),
                    strategy = QcChatRepo.SyncStrategy.DEFAULT,
                )
            }
        }
    }
}
