package com.bririlin.qc.service.send

import app.chat.element.QcQaBean
import app.chat.model.RequestError
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.net.ChatResponse

/**
 * Receives the lifecycle of a [QcQASendTask]: prepare, request start, state changes and the
 * response. Registered with [QcQASendTask.addListener].
 */
interface QcQASendListener {
    suspend fun onPrepareStart(task: QcQASendTask, event: PrepareStart)

    suspend fun onPreparePartial(task: QcQASendTask, event: PreparePartial)

    suspend fun onPrepareError(task: QcQASendTask, error: RequestError, record: QcQaBean)

    suspend fun onRequestStart(task: QcQASendTask, record: QcQaBean)

    suspend fun onStateChanged(task: QcQASendTask, state: QcQAUIState.MainState)

    /** [onHandled] is to be called once the partial is handled, with the timings measured. */
    suspend fun onResponsePartial(
        task: QcQASendTask,
        response: ChatResponse,
        isFirstPack: Boolean,
        onHandled: (Map<String, String>) -> Unit
    )

    /** [onHandled] is to be called once the response is handled, with the timings measured. */
    suspend fun onResponseComplete(
        task: QcQASendTask,
        response: ChatResponse,
        onHandled: (Map<String, String>) -> Unit
    )

    suspend fun onResponseError(task: QcQASendTask, error: RequestError)
}
