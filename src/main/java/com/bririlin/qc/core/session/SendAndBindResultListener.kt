/*
 * Turns send-task callbacks into session steps. Ready-to-send launches the main-thread hand-off in
 * the given scope. Local-DB-ready launches login checking in the view model's scope. Cancellation
 * does nothing.
 */
package com.bririlin.qc.core.session

import chatdata.ChatMessage
import com.bririlin.qc.service.QcSendTaskListener
import com.bririlin.qc.service.send.QcQASendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.qa.QcQuestionRequest

internal class SendAndBindResultListener(
    private val scope: CoroutineScope,
    private val viewModel: QcSessionViewModelImpl,
    private val prevQuestionMsg: String,
    private val qr: QcQuestionRequest
): QcSendTaskListener {

    override fun readyToSend(task: QcQASendTask, bean: ChatMessage) {
        // A launch is used because the callback is not suspending; the nested Main.immediate
        // switch then runs without re-dispatch.
        scope.launch(Dispatchers.Main.immediate) {
            readyToSend(viewModel, task, bean, prevQuestionMsg)
        }
    }

    override fun onSendCancel(task: QcQASendTask) {
        // no-op
    }

    override fun onLocalDBReady(task: QcQASendTask, bean: ChatMessage) {
        // Ignores task and bean; the stored qr alone decides the login type.
        viewModel.scope.launch {
            onLocalDBReady(qr, viewModel)
        }
    }
}
