package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import com.bririlin.qc.api.QcPreloadService
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.utils.toUserInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.qa.BizKey
import app.qa.QcBizState
import app.qa.QcSettings
import app.qa.ServiceHolder
import app.qa.SessionKey

class QcPreloadServiceImpl(
    private val chatRepo: QcChatRepo,
    private val config: QcSettings
) : QcPreloadService {

    private val logger = config.reporter

    private val scope = MainScope()

    override fun preloadWhenStartup() {
        // Only biz entries whose state has isFlagSix start a preload.
        config.bizStates.subscribe {
            if (it.value.isFlagSix) {
                preloadEntry(it)
            }
        }
    }

    private fun preloadEntry(entry: Map.Entry<BizKey, QcBizState>) {
        val userInfo = AccountHolder.toUserInfo()
        val mainSessionId = BizKeyCache.instance.getForUserInfo(userInfo, entry.key.bizId)
        scope.launch {
            preload(SessionKey(entry.key.bizId, mainSessionId), QcPreloadService.QcPreloadTag.STARTUP, true)
        }
    }

    override suspend fun preload(
        sessionKey: SessionKey,
        tag: QcPreloadService.QcPreloadTag,
        shouldCheck: Boolean
    ): Boolean {
        val userInfo = AccountHolder.toUserInfo()
        val biz = sessionKey.bizKey
        if (shouldCheck) {
            // A failed check counts as needing a preload, so errors never block it.
            val shouldPreload = chatRepo.executeAsync(biz.bizId, "check_init") {
                !it.hasSession(sessionKey.sessionId)
            }.await().getOrElse { true }
            if (!shouldPreload) {
                logger?.log("QcSession", "${tag.type} not preload user ${userInfo.uuid} session ${sessionKey.sessionId}")
                return false
            }
        }

        // Awaited so the new session is saved before the main session is looked up and synced.
        chatRepo.executeAsync(biz.bizId, "insert_session_login") {
            val session = ServiceHolder.getService().sessionApi.createSession(
                biz.bizId,
                userInfo
            )
            it.saveSession(session)
        }.await()
        val userMainSessionId = BizKeyCache.instance.getForUserInfo(userInfo, biz.bizId)
        logger?.log("QcSession", "${tag.type} start preload user ${userInfo.uuid} main session ${userMainSessionId}")
        val mainSessionKey = SessionKey(biz.bizId, userMainSessionId)
        // 预加载qa
        val deferredQA = ServiceHolder.getService().qaSyncApi.getOrSyncQAList(mainSessionKey, null, null, 5)
        // Both syncs start before either is awaited, so they run concurrently.
        val deferredSession = ServiceHolder.getService().sessionApi.syncSessionDetail(mainSessionKey)
        val qaResult = deferredQA.await()
        val sessionResult = deferredSession.await()
        chatRepo.executeAsync(biz.bizId, "up_init_state") {
            // Only a successful QA sync pins the main session; the session sync result is just
            // logged.
            if (qaResult.success) it.setSessionPinned(userMainSessionId, true)
        }.await()
        logger?.log("QcSession", "${tag.type} finish preload user ${userInfo.uuid} main session ${userMainSessionId} qa:${qaResult.success} session:${sessionResult.success}")
        // True even when a sync failed; false only when the check finds the session exists.
        return true
    }

}
