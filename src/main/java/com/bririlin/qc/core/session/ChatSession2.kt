package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.core.ChatContext2
import app.qa.BizKey
import app.qa.ChatConfig
import app.qa.ChatTracker
import app.chat.model.QcLoginChecker
import app.chat.model.UserIdentity

class ChatSession2(
    val chatContext: ChatContext2,
    var userInfo: UserIdentity,
    val sessionId: String,
    val loginRestrictionManager: Lazy<QcLoginChecker?>,
    sessionType: QcSessionType
) {
    /**
     * This is read once at construction; biz and account re-read chatContext on every
     * access.
     */
    val logger: ChatTracker? = chatContext.config.chatTracker

    val biz: BizKey
        get() = chatContext.biz

    val account: ChatConfig
        get() = chatContext.config
}
