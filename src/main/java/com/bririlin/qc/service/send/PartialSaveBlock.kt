/*
 * Builds the store block that persists a partial response: it can mark the request as receiving,
 * always writes the result id and timestamps, and can save non-empty answers as attachments with a
 * timing log.
 */
package com.bririlin.qc.service.send

import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.repo.ChatMessageStore
import app.chat.model.QaRequestResult

internal fun partialSaveBlock(
    changeRequestStatus: Boolean,
    task: QcQASendTask,
    chatResponse: ChatResponse,
    saveAnswers: Boolean,
    result: QaRequestResult
): suspend ChatMessageStore.() -> Unit {
    return {
        if (changeRequestStatus) {
            // Request and response status both get the same receiving value.
            updateQARequestStatus(
                sessionId = task.qcSession.sessionId,
                requestId = task.requestId,
                requestStatus = QcQAUIState.MainState.RECEIVING.dbValue,
                responseStatus = QcQAUIState.MainState.RECEIVING.dbValue,
                searchTabInfo = null
            )
        }
        // Runs on every call; a null communication passes null for all three values.
        updateQAResult(
            task.qcSession.sessionId,
            task.requestId,
            chatResponse.communication?.resultTimestamp,
            chatResponse.communication?.resultId,
            chatResponse.communication?.endTimestamp
        )
        if (saveAnswers) {
            val answers = result.answers
            // Null or empty answers skip both the save and the log entry.
            if (!answers.isNullOrEmpty()) {
                val t1 = currentClock().now()
                saveAttachments(task.qcSession.sessionId, task.requestId, answers)
                task.logger?.log(
                    "QcSend",
                    "${task.getLogTag()} save partial answers ${answers.size} use ${currentClock().now() - t1}ms"
                )
            }
        }
    }
}
