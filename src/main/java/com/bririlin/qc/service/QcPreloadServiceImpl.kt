/*
 * Preloads chat data for each business key whose config has flagSix set at startup, and also on
 * request through preload. preloadWhenStartup launches one coroutine per flagged entry on a shared
 * MainScope, and cancelPreload cancels those coroutines without closing the scope. preload can
 * first check for existing chats. It then saves a newly created session and runs the QA sync and
 * the session-detail sync together, waiting for both. The main session is marked enabled only when
 * the QA sync succeeds.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import com.bririlin.qc.api.QcPreloadService
import com.bririlin.qc.repo.QcChatRepo
import com.bririlin.qc.utils.toUserInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.qa.BizKey
import app.qa.QcBizState
import app.chat.model.ClientConfig
import app.chat.model.SessionKey

class QcPreloadServiceImpl(
    private val chatRepo: QcChatRepo,
    private val config: ClientConfig
) : QcPreloadService {

    /**
     * When the callback is null, every log call in this class is skipped.
     */
    private val logger = config.callback

    private val scope = MainScope()

    fun preloadWhenStartup() {
        QcServiceLocator.getConfig().getBizConfig().forEachConfig {
            if (it.value.flagSix) {
                preloadEntry(it)
            }
        }
    }

    /** Cancels the preloads still running; later preloads start as usual. */
    override fun cancelPreload() {
        scope.coroutineContext.cancelChildren()
    }

    private fun preloadEntry(entry: Map.Entry<BizKey, QcBizState>) {
        val userInfo = AccountHolder.toUserInfo()
        val mainSessionId = BizKeyCache.instance.getForUserInfo(userInfo, entry.key.bizId)
        scope.launch {
            preload(app.chat.model.SessionKey(entry.key.bizId, mainSessionId), QcPreloadService.QcPreloadTag.STARTUP, true)
        }
    }

    override suspend fun preload(
        sessionKey: app.chat.model.SessionKey,
        tag: QcPreloadService.QcPreloadTag,
        shouldCheck: Boolean
    ): Boolean {
        val userInfo = AccountHolder.toUserInfo()
        val biz = sessionKey.toBizAgentKey()
        if (shouldCheck) {
            // A failed check falls back to true through getOrElse, so preload is skipped only when
            // the session is known to already have chats.
            val shouldPreload = chatRepo.runInSession(biz.bizId, "check_init") {
                !it.hasChat(sessionKey.sessionId)
            }.await().getOrElse { true }
            if (!shouldPreload) {
                logger?.log("QcSession", "${tag.type} not preload user ${userInfo.uuid} session ${sessionKey.sessionId}")
                return false
            }
        }

        chatRepo.runInSession(biz.bizId, "insert_session_login") {
            val session = QcGlobal.getRecordService().createSession(
                biz.bizId,
                userInfo
            )
            it.saveChats(listOf(session), QcChatRepo.DefaultMemberMerger)
        }.await()
        // The main session id is looked up again after the new session has been saved, not reused
        // from the caller's key.
        val userMainSessionId = BizKeyCache.instance.getForUserInfo(userInfo, biz.bizId)
        logger?.log("QcSession", "${tag.type} start preload user ${userInfo.uuid} main session ${userMainSessionId}")
        val mainSessionKey = SessionKey(biz.bizId, userMainSessionId)
        // 预加载qa
        val deferredQA = QcGlobal.getQaService().getOrSyncQAList(mainSessionKey, null, null, 5)
        val deferredSession = QcGlobal.getRecordService().syncSessionDetailFunc(mainSessionKey)
        val qaResult = deferredQA.await()
        val sessionResult = deferredSession.await()
        chatRepo.runInSession(biz.bizId, "up_init_state") {
            // Only the QA result decides the enabled flag; the session-detail result is just
            // logged.
            if (qaResult.success) it.setEnabled(userMainSessionId, true)
        }.await()
        logger?.log("QcSession", "${tag.type} finish preload user ${userInfo.uuid} main session ${userMainSessionId} qa:${qaResult.success} session:${sessionResult.success}")
        // Returns true whenever the check passed or was skipped, whatever the sync results were.
        return true
    }

}
