package com.bririlin.qc.core.qa

import com.bririlin.qc.net.ChatResponse
import model.ChatMessage
import app.chat.model.QaRequestResult

/**
 * Copies each message's id, type, role, status, content and steps. Null data or messages yields
 * null messages.
 */
fun ChatResponse.toQaResponse(requestId: String): QaRequestResult {
    return QaRequestResult(
        communication = this.communication,
        messages = this.data?.messages?.map { ChatMessage(it.cardId, it.eventType, it.role, it.status, content = it.content, executeSteps = it.executeSteps) },
    )
}
