package com.bririlin.qc.core.qa

import com.bririlin.qc.core.session.QaSessionContext
import app.chat.model.TracingService

class QaSessionHolder(
    val sessionContext: QaSessionContext
) {
    /**
     * Returns the session service's tracing service, or null when it has none.
     */
    fun getCurrentMessage(): TracingService? {
        val service = sessionContext.components.service
        return service.tracingService
    }
}
