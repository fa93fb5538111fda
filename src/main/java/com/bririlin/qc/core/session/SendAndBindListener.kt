/*
 * Links one new question's send task to the session view model. When the local record is ready, it
 * runs a login check and then afterLoginCheck. When the task is ready to send, it passes the bean,
 * the task and the replaced QA id to onNewQAReadyToSend on the main thread.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcLoginCheckMsgType
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.service.QcQASendListener
import com.bririlin.qc.service.send.QcQASendTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.model.NewQuestion
import app.chat.element.QcQaBean

class SendAndBindListener internal constructor(
    private val scope: CoroutineScope,
    private val viewModel: QcSessionViewModelImpl,
    private val replacedQa: String,
    private val question: NewQuestion
) : QcQASendListener {
    override fun onLocalDBReady(
        task: QcQASendTask,
        bean: QcQaBean
    ) {
        // Runs in the view model's own scope, not in the scope passed to this listener.
        viewModel.scope.launch {
            // Questions carrying files, documents or images use the modal login check
            val fileSend = question.files?.any {
                it.mimeType == QcMimeType.FILE.type || it.mimeType == QcMimeType.DOC.type || it.mimeType == QcMimeType.IMAGE.type
            } ?: false
            viewModel.loginChecker.sendLoginMessage(if (fileSend) QcLoginCheckMsgType.MODAL else QcLoginCheckMsgType.NORMAL)
            viewModel.afterLoginCheck()
        }
    }

    override fun readyToSend(
        task: QcQASendTask,
        bean: QcQaBean
    ) {
        // Main.immediate runs the hand-off at once when already on the main thread instead of
        // dispatching it later.
        scope.launch(Dispatchers.Main.immediate) {
            withContext(Dispatchers.Main.immediate) {
                viewModel.onNewQAReadyToSend(bean, task, replacedQa)
            }
        }
    }

    /**
     * Task notifications are ignored.
     */
    override fun onTask(task: QcQASendTask) {
    }
}
