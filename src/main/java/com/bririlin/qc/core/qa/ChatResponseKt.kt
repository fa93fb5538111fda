package com.bririlin.qc.core.qa

import com.bririlin.qc.net.ChatResponse
import app.chat.model.ChatMessage
import app.chat.model.QaRequestResult

/**
 * Copies each message's id, type, role, status, content and steps (with its mime type and meta
 * data) into the answers, which the answer's readers take. Null data or messages yields null
 * answers.
 */
fun ChatResponse.toQaResponse(requestId: String): QaRequestResult {
    return QaRequestResult(
        communication = this.communication,
        answers = this.data?.messages?.map {
            ChatMessage(it.cardId, it.eventType, it.role, status = it.status, content = it.content, mimeType = it.mimeType,
                metadata = it.metaData, executeSteps = it.executeSteps)
        },
    )
}
