package com.bririlin.qc.core.qa

import com.bririlin.qc.core.session.QaSessionContext
import app.chat.model.TracingService
import app.qa.SessionKey

class QaSessionHolder(
    val sessionContext: QaSessionContext
) {
    /**
     * Returns the session service's tracing service, or null when it has none.
     */
    /** The tracker of the session's chat, or null when it has none. */
    fun getChatTracker(): TracingService? = sessionContext.logger

    /** The key of the session: its business id and session id. */
    fun getSessionKey(): SessionKey = SessionKey(sessionContext.biz.bizId, sessionContext.sessionId)

    fun getCurrentMessage(): TracingService? {
        // The session's tracing service is the one its biz context's config holds.
        return sessionContext.logger
    }
}
