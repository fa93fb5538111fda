/*
 * Holds one chat session's business context, replaceable user identity, id and a lazily resolved,
 * possibly null login checker. The business key and account are derived from chatContext, while
 * the tracer is captured once.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.core.ChatBizContext
import app.qa.BizKey
import app.chat.model.ChatConfig
import app.chat.model.TracingService
import app.chat.model.QcLoginChecker
import app.chat.model.UserIdentity

class ChatSession2(
    val chatContext: ChatBizContext,
    var userInfo: UserIdentity,
    val sessionId: String,
    val loginRestrictionManager: Lazy<QcLoginChecker?>,
    sessionType: QcSessionType
) {
    /**
     * This is read once at construction; biz and account re-read chatContext on every
     * access.
     */
    val logger: TracingService? = chatContext.config.tracer

    /**
     * Each read constructs a fresh BizKey from the context's current bizId and agentId.
     */
    val biz: BizKey
        get() = BizKey(chatContext.biz.bizId, chatContext.biz.agentId)

    val account: ChatConfig
        get() = chatContext.config
}
