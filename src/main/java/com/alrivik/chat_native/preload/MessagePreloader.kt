/*
 * Warms parsed message data for the current business type. It opens a log session as either the
 * logged-in user or a guest keyed by the device utdid, then queries that session's QA history
 * (passing 10). Each response message goes to the parser chosen by its event type. Prefetch and
 * preload run the same routine, and a null session or an unsuccessful query ends it with no error.
 */
package com.alrivik.chat_native.preload

import com.bririlin.qc.api.QcEventType
import com.bririlin.qc.api.QcUserType
import com.alrivik.chat.config.BizType
import com.alrivik.chat_native.contentview.utils.ConfigHolder
import app.account2.AccountServiceImpl
import app.bridge2.AiOfficeManagerProvider
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import app.chat.model.UserIdentity

class MessagePreloader : PreloadTask {

    override suspend fun prefetch() {
        preloadMessages()
    }

    override suspend fun preload() {
        preloadMessages()
    }

    private fun preloadMessages() {
        val sessionService = ServiceHolder.getService().getLogService()
        val bizId = BizType.getCurrent().getBizId()
        val sceneId = BizType.getCurrent().getAgentId()
        val utdid = AiOfficeManagerProvider.getManager().utdid
        val userIdentity = getUserIdentity()

        val session = sessionService.openSession(
            bizId,
            sceneId,
            utdid,
            userIdentity
        )
        if (session != null) {
            // The key pairs the current biz and agent ids with the id of the session just opened,
            // so only that session's history is read.
            val historyRes = ServiceHolder.getService().getQaService().querySingleQa(
                SessionKey(BizType.getCurrent().getBizId(), session.sessionBean.sessionId, BizType.getCurrent().getAgentId()),
                10
            )

            if (historyRes.success) {
                // Null data or null responseMessages lists are skipped. The parse results for the
                // iframe and PAA types are discarded, so those calls matter only for any side
                // effect they have.
                historyRes.data?.forEach { qaBean ->
                    qaBean.responseMessages?.forEach { chatMessage ->
                        when (chatMessage.type) {
                            // Message types other than these three match no branch and are
                            // ignored.
                            QcEventType.BAR_IFRAME.type -> {
                                ConfigHolder.INSTANCE.getDefaultA().parseCached(chatMessage.content)
                            }
                            QcEventType.MULTI_CONTENT.type -> {
                                val metaData = ConfigHolder.INSTANCE.getDefaultC().parseCached(chatMessage.content)
                                // A null metadata result, or one with no multiLoad list, requests
                                // no cards. Otherwise each entry is requested under the QA bean's
                                // requestId.
                                metaData?.multiLoad?.forEach {
                                    ConfigHolder.INSTANCE.getDefaultB().getCard(qaBean.requestId, it, true)
                                }
                            }
                            QcEventType.PAA.type -> {
                                ConfigHolder.INSTANCE.getDefaultD().parsePaaMetaData(chatMessage.content)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getUserIdentity(): UserIdentity {
        // The user type needs both the login flag and a non-null uid. Otherwise the device utdid
        // is used with the guest type.
        return if (AccountServiceImpl.isLoggedIn && AccountServiceImpl.getUid() != null) {
            UserIdentity(AccountServiceImpl.getUid()!!, QcUserType.USER) // 当前登录用户
        } else {
            UserIdentity(AiOfficeManagerProvider.getManager().utdid, QcUserType.TOURISTS) // 缺省游客值
        }
    }
}
